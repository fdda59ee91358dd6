/*
 * Declares an empty marker interface nested inside an otherwise empty interface.
 */
package app.errors;

public interface Contracts {

    interface Contract {

    }
}
