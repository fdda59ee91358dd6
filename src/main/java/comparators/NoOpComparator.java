package comparators;

import java.util.Comparator;

import app.loader.TabThumbnailSource;

public final class NoOpComparator implements Comparator {

    public static final NoOpComparator INSTANCE = new NoOpComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        // reading the field makes sure TabThumbnailSource has been initialised
        int[] values = TabThumbnailSource.VALUES;
        // Every pair compares equal, so a stable sort keeps the input order.
        return 0;
    }
}
