/*
 * Serves as a single Comparator class whose int mode picks what it compares. Mode 0 orders
 * WeightedWindow entries by their float value, and WeightedWindow.percentile uses it. Any other
 * mode orders Files so that directories without a playlist come first, then sorts by name through
 * FileSorter.compareByName.
 */
package app.sort;

import java.io.File;
import java.util.Comparator;

import app.tutorial.SegmentFiles;
import sort.FileSorter;

public final class FileListComparator implements Comparator {

    public static final FileListComparator BY_VALUE = new FileListComparator(0);

    public static final FileListComparator BY_FILE_ORDER = new FileListComparator(1);

    public final int mode;

    public FileListComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0: {
                WeightedWindow.WeightedEntry e1 = (WeightedWindow.WeightedEntry) o1;
                WeightedWindow.WeightedEntry e2 = (WeightedWindow.WeightedEntry) o2;
                return compareByValue(e1, e2);
            }
            default: {
                File e1 = (File) o1;
                File e2 = (File) o2;
                // Directories whose path is not excluded come before everything else
                boolean firstIsDirectory = e1.isDirectory() && !SegmentFiles.hasPlaylist(e1.getAbsolutePath());
                boolean secondIsDirectory = e2.isDirectory() && !SegmentFiles.hasPlaylist(e2.getAbsolutePath());
                if (firstIsDirectory && !secondIsDirectory) {
                    return -1;
                }
                if (!firstIsDirectory && secondIsDirectory) {
                    return 1;
                }
                // Reached when both sides fall in the same group. For example, two plain files, or
                // two directories that both pass the check.
                return FileSorter.compareByName(e1, e2);
            }
        }
    }

    private int compareByValue(WeightedWindow.WeightedEntry e1, WeightedWindow.WeightedEntry e2) {
        // Float.compare gives a total order, placing -0.0 before 0.0 and NaN after every other
        // value.
        return Float.compare(e1.value, e2.value);
    }
}
