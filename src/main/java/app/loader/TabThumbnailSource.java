package app.loader;

/**
 * Leftovers of the shrunk build that the copied comparators and PatchBuilder still reach:
 * VALUES is read to have this class initialised, and reset() ends a join by clearing the
 * interrupt a cancelled write may have left on the worker thread, so the next file's channels
 * open normally.
 */
public final class TabThumbnailSource {

    public static final int[] VALUES = new int[0];

    public static void reset() {
        Thread.interrupted();
    }
}
