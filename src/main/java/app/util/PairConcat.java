package app.util;

/**
 * Joins two strings into a builder sized for the result.
 */
public final class PairConcat {
    private PairConcat() {
    }

    public static String join(int capacity, String a, String b) {
        return new StringBuilder(capacity).append(a).append(b).toString();
    }
}
