/*
 * Mutable pair of two values of the same type. equals accepts only objects whose class is exactly
 * GenericPair, so subclasses never compare equal, and it compares both fields with
 * MediaHelpers.equalsNullSafe. hashCode is Arrays.hashCode over the two fields, and toString gives
 * e.g. [a, b].
 */
package app.util.pair;

import java.util.Arrays;

import app.util2.MediaHelpers;

public class GenericPair<Type> {

    public Type first;
    public Type second;

    public GenericPair(Type first, Type second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || other.getClass() != GenericPair.class)
            return false;

        GenericPair<Type> that = (GenericPair<Type>) other;

        return MediaHelpers.equalsNullSafe(this.first, that.first)
                && MediaHelpers.equalsNullSafe(this.second, that.second);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ first, second });
    }

    @Override
    public String toString() {
        return "[" + first + ", " + second + "]";
    }
}
