package app.util;

/**
 * String joining kept out of line, as the callers' SQL selections and messages use it.
 */
public final class StringFormat {

    private StringFormat() {
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
