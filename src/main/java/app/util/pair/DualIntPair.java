/*
 * Value type that pairs an IntPair built from two ints with a Size built from width and height.
 * equals accepts only the exact class DualIntPair and compares both parts with
 * MediaHelpers.equalsNullSafe. hashCode combines the same two parts through Arrays.hashCode, and
 * toString joins their strings with a comma.
 */
package app.util.pair;

import java.util.Arrays;

import app.util2.MediaHelpers;

public class DualIntPair {

    public IntPair first;
    public Size second;

    static {
        new DualIntPair(-1, -1, -1, -1);
    }

    public DualIntPair(int first, int second, int width, int height) {
        IntPair firstPair = new IntPair(first, second);
        Size size = new Size(width, height);
        this.first = firstPair;
        this.second = size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || other.getClass() != DualIntPair.class)
            return false;

        DualIntPair that = (DualIntPair) other;
        return MediaHelpers.equalsNullSafe(this.first, that.first)
                && MediaHelpers.equalsNullSafe(this.second, that.second);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ first, second });
    }

    @Override
    public String toString() {
        return first + "," + second;
    }
}
