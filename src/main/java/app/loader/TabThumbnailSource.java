package app.loader;

/**
 * A leftover of the shrunk build that the copied comparators still reach: VALUES is read to have
 * this class initialised.
 */
public final class TabThumbnailSource {

    public static final int[] VALUES = new int[0];
}
