package app.enums;

/**
 * Helpers for enums stored as plain ints: a stored value is the constant's ordinal plus one, and 0
 * stands for no constant.
 */
public class Ordinals {

    /**
     * The zero-based ordinal of a stored value. 0 has no constant and throws, as ordinal() on null
     * would.
     */
    public static int of(int value) {
        if (value == 0) {
            throw new NullPointerException("No constant for value 0");
        }
        return value - 1;
    }
}
