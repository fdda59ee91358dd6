/*
 * Concatenates its arguments in order through one StringBuilder, with no separator; a null part
 * appends "null".
 */
package app.util;

/**
 * Joins strings in one builder.
 */
public final class Strings {

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
