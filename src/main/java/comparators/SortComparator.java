/*
 * Compares by the rule chosen by mode: 0 orders Formats by descending bitrate, 1 orders track
 * entries by descending b then ascending c and d, and any other mode orders suggestions by domain.
 */
package comparators;

import com.google.android.exoplayer2.Format;

import java.util.Comparator;

import browser.adapters.AutoCompleteAdapter;

public final class SortComparator implements Comparator {

    public static final SortComparator BY_ORDER = new SortComparator(0);
    public static final SortComparator BY_RANK = new SortComparator(1);
    public static final SortComparator BY_NAME = new SortComparator(2);

    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0:
                // With o1 at 500000 and o2 at 300000 the result is -200000, so the higher bitrate
                // sorts first.
                return ((Format) o2).bitrate - ((Format) o1).bitrate;
            case 1:
                com.google.android.exoplayer2.ui.c_2.c_3 t1 = (com.google.android.exoplayer2.ui.c_2.c_3) o1;
                com.google.android.exoplayer2.ui.c_2.c_3 t2 = (com.google.android.exoplayer2.ui.c_2.c_3) o2;
                int rank = Integer.compare(t2.b, t1.b);
                if (rank == 0) {
                    rank = t1.c.compareTo(t2.c);
                    if (rank == 0) {
                        rank = t1.d.compareTo(t2.d);
                    }
                }
                return rank;
            default:
                AutoCompleteAdapter.Suggestion x = (AutoCompleteAdapter.Suggestion) o1;
                AutoCompleteAdapter.Suggestion y = (AutoCompleteAdapter.Suggestion) o2;
                final Comparator<AutoCompleteAdapter.Suggestion> suggestionOrder = AutoCompleteAdapter.suggestionOrder;
                // String.compareTo is case-sensitive, so a domain starting with "Z" sorts before
                // one starting with "a".
                return x.domain.compareTo(y.domain);
        }
    }
}
