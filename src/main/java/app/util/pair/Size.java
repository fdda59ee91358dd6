/*
 * A width and height compared by value; equals and hashCode both read the two fields, so equal
 * sizes hash alike.
 */
package app.util.pair;

import java.util.Arrays;

import app.util2.MediaHelpers;

/**
 * A width and height with value equality, like IntPair.
 */
public class Size {
    /**
     * Public and mutable, so a Size changed while it is a hash key no longer hashes to its stored
     * slot.
     */
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // The exact class test keeps equals symmetric by never matching a subclass.
        if (other == null || other.getClass() != Size.class)
            return false;
        Size that = (Size) other;
        return MediaHelpers.equalsNullSafe(this.width, that.width)
                && MediaHelpers.equalsNullSafe(this.height, that.height);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ width, height });
    }

    @Override
    public String toString() {
        // A width of 1280 and a height of 720 give "1280x720".
        return width + "x" + height;
    }
}
