/*
 * Compares by one of two rules chosen by mode: 0 sorts Integers ascending with -1 placed ahead of
 * every other value, and any other mode sorts track entries descending on a, then c, then d.
 */
package comparators;

import java.util.Comparator;

import app.loader.TabThumbnailSource;

public final class OrderComparator implements Comparator {

    public static final OrderComparator NULL_SAFE_INT = new OrderComparator(0);
    public static final OrderComparator REVERSE_ORDER = new OrderComparator(1);

    public final int mode;

    public OrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0:
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                // reading the field makes sure TabThumbnailSource has been initialised
                int[] values = TabThumbnailSource.VALUES;
                // -1 against 7 gives -1 and 7 against -1 gives 1, so -1 comes first; two -1s
                // compare equal.
                if (i1 == -1) {
                    return i2 == -1 ? 0 : -1;
                }
                if (i2 == -1) {
                    return 1;
                }
                return i1 - i2;
            default:
                com.google.android.exoplayer2.ui.c_2.c_3 i = (com.google.android.exoplayer2.ui.c_2.c_3) o1;
                com.google.android.exoplayer2.ui.c_2.c_3 e = (com.google.android.exoplayer2.ui.c_2.c_3) o2;
                // The arguments are swapped in every comparison here, which reverses the order of
                // all three keys.
                int order = Integer.compare(e.a, i.a);
                if (order == 0) {
                    order = e.c.compareTo(i.c);
                    if (order == 0) {
                        order = e.d.compareTo(i.d);
                    }
                }
                return order;
        }
    }
}
