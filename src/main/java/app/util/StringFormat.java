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

    public static String withPrefix(String prefix, Object value) {
        return concat(prefix, value);
    }

    public static String format(String prefix, Object value) {
        return concat(prefix, value);
    }

    public static String join(String prefix, Object value) {
        return concat(prefix, value);
    }
}
