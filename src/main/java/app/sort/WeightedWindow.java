/*
 * Keeps a sliding window of weighted float samples whose total weight never stays above
 * windowSize. add appends the newest sample and cuts weight from the entry at index 0 until the
 * total fits. percentile walks the entries in value order, adding up weight as it goes. The one
 * list is re-sorted whenever the needed order changes, and sortedBy records which order it is in.
 * Evicted entries are recycled through a pool of at most five.
 */
package app.sort;

import java.util.ArrayList;
import java.util.Collections;

public class WeightedWindow {

    private static final int SORTED_BY_NONE = -1;
    private static final int SORTED_BY_VALUE = 0;
    private static final int SORTED_BY_ORDER = 1;

    public final int windowSize;

    public final ArrayList<WeightedEntry> entries;

    public final WeightedEntry[] entryPool = new WeightedEntry[5];

    /**
     * Increasing counter stamped on each new entry.
     */
    public int order;

    /**
     * Running sum of the weights of all entries in the list.
     */
    public int weight;

    public int entryPoolSize;

    public int sortedBy = SORTED_BY_NONE;

    public WeightedWindow(int windowSize) {
        this.windowSize = windowSize;
        this.entries = new ArrayList<WeightedEntry>();
    }

    public void add(int weightedValue, float value) {
        if (sortedBy != SORTED_BY_ORDER) {
            // A preceding percentile call may have left the list in value order, so it is
            // re-sorted with BY_ORDER before appending. The trim loop depends on index 0 being the
            // entry to cut.
            Collections.sort(entries, EntryOrderComparator.BY_ORDER);
            sortedBy = SORTED_BY_ORDER;
        }

        WeightedEntry entry = poll();
        entry.order = order++;
        entry.weight = weightedValue;
        entry.value = value;

        entries.add(entry);
        weight += weightedValue;

        // For example, with windowSize 10, weights [4, 5] and a new weight of 3, the total is 12
        // and the excess is 2. The first entry shrinks to 2 and the total becomes 10. When the
        // excess is at least the first entry's weight, that entry is removed, recycled and the
        // loop repeats.
        while (weight > windowSize) {
            int weightToRemove = weight - windowSize;
            WeightedEntry top = entries.get(0);
            if (top.weight <= weightToRemove) {
                weight -= top.weight;
                entries.remove(0);
                offer(top);
            } else {
                top.weight -= weightToRemove;
                weight -= weightToRemove;
            }
        }
    }

    public float percentile(float percentile) {
        if (sortedBy != SORTED_BY_VALUE) {
            Collections.sort(entries, FileListComparator.BY_VALUE);
            sortedBy = SORTED_BY_VALUE;
        }

        // With weights 2, 3, 5 on values 1, 2, 3 and a percentile of 0.5, the target is 5. The
        // running sum reaches 2 and then 5, so 2 is returned.
        final float totalWeight = percentile * weight;
        int acc = 0;
        for (int i = 0; i < entries.size(); i++) {
            WeightedEntry entry = entries.get(i);
            acc += entry.weight;
            if (acc >= totalWeight) {
                return entry.value;
            }
        }

        // Reached when the target is above the total weight, for example with a percentile above
        // 1. The largest value is then returned, or NaN when there are no entries.
        if (entries.isEmpty()) {
            return Float.NaN;
        } else {
            WeightedEntry lastEntry = entries.get(entries.size() - 1);
            return lastEntry.value;
        }
    }

    public static class WeightedEntry {

        public int order;
        public int weight;
        public float value;
    }

    private WeightedEntry poll() {
        if (entryPoolSize > 0) {
            // Reuses the most recently pooled entry. Its fields are all overwritten in add.
            WeightedEntry entry = entryPool[--entryPoolSize];
            return entry;
        } else {
            return new WeightedEntry();
        }
    }

    private void offer(WeightedEntry entry) {
        // Once five entries are pooled, any further evicted entry is not kept.
        if (entryPoolSize < 5) {
            entryPool[entryPoolSize++] = entry;
        }
    }
}
