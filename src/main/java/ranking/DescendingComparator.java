/*
 * Orders objects from highest to lowest extracted rank, so rank 9 sorts before rank 4.
 */
package ranking;

import java.util.Comparator;

public final class DescendingComparator implements Comparator {
    public final Ranker.Extractor extractor;

    public DescendingComparator(Ranker.Extractor extractor) {
        this.extractor = extractor;
    }


    @Override
    public final int compare(Object o1, Object o2) {
        return this.extractor.rank(o2) - this.extractor.rank(o1);
    }
}
