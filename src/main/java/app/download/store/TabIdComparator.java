/*
 * Serves as a single Comparator class for two kinds of objects, chosen by the int mode. Mode 0
 * orders HistoryEntry objects by id. Any other mode orders File objects by
 * FileSorter.compareByName.
 */
package app.download.store;

import java.io.File;
import java.util.Comparator;

import browser.HistoryEntry;
import sort.FileSorter;

public final class TabIdComparator implements Comparator {

    public static final TabIdComparator INSTANCE = new TabIdComparator(0);

    public static final TabIdComparator BY_FILE_ORDER = new TabIdComparator(1);

    public final int mode;

    public TabIdComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // The casts below throw ClassCastException if the objects passed do not match the mode.
        switch (mode) {
            case 0: {
                HistoryEntry e1 = (HistoryEntry) o1;
                HistoryEntry e2 = (HistoryEntry) o2;
                return compareById(e1, e2);
            }
            default: {
                File e1 = (File) o1;
                File e2 = (File) o2;
                return FileSorter.compareByName(e1, e2);
            }
        }
    }

    private int compareById(HistoryEntry e1, HistoryEntry e2) {
        // The sign gives the order. For ids 3 and 7 it returns -4, so 3 sorts first.
        return e1.id - e2.id;
    }
}
