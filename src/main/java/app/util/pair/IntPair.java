/*
 * Mutable pair of ints. equals needs the exact class IntPair and compares both fields through
 * MediaHelpers.equalsNullSafe, which boxes the ints for the call. hashCode is Arrays.hashCode of
 * the boxed pair, and toString gives e.g. 3,4.
 */
package app.util.pair;

import java.util.Arrays;

import app.util2.MediaHelpers;

public class IntPair {

    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || other.getClass() != IntPair.class)
            return false;

        IntPair that = (IntPair) other;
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
