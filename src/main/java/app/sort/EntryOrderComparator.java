package app.sort;

import java.util.Comparator;

import decoder.OrderComparator;

/**
 * Orders WeightedWindow entries by the order they were added in.
 */
public final class EntryOrderComparator {
    public static final Comparator BY_ORDER = OrderComparator.pairComparator;
}
