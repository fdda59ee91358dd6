package app.util;

/**
 * Joins three strings into a builder sized for the result.
 */
public final class TripleConcat {
    private TripleConcat() {
    }

    public static String join(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }
}
