package ads.util;

/**
 * Sizes StringBuilders: the length of the text (as String.valueOf prints it) plus the room the
 * caller will append.
 */
public final class StringSizer {
    private StringSizer() {
    }

    public static int estimateCapacity(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }
}
