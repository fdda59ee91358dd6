package app.core;

/**
 * Marks the app's collections of static helpers.
 */
public interface UtilityContract {
}
