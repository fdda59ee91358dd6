/*
 * Sorts a list of files in place by the order SortSettings.getSortOrder returns, with one
 * comparator per SortOrder value. The default, name and size comparators sit in mutable static
 * fields, so they can be replaced. The date orders use fixed singletons. OrderComparator negates
 * nameAscComparator, so the two name orders stay mirror images only while that field holds a
 * TabIdComparator.
 */
package sort;

import app.download.store.TabIdComparator;
import app.files.SortSettings;
import app.sort.FileListComparator;

import compare.AscendingSize;
import compare.DescendingSize;

import decoder.OrderComparator;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSorter {

    public static Comparator<File> defaultComparator = FileListComparator.BY_FILE_ORDER;

    public static Comparator<File> nameAscComparator = TabIdComparator.BY_FILE_ORDER;

    public static Comparator<File> nameDescComparator = OrderComparator.reverseFileComparator;

    public static Comparator<File> sizeAscComparator = AscendingSize.COMPARATOR;

    public static Comparator<File> sizeDescComparator = DescendingSize.COMPARATOR;

    /**
     * Compares names after lowering both with the default locale. For example, "Beta.txt" sorts
     * after "alpha.txt" despite the capital letter.
     */
    public static int compareByName(File first, File second) {

        return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
    }

    public static void sort(List<File> files) {

        // Collections.sort is stable, so files that compare equal keep their incoming order. A
        // null sort order throws from the switch.
        switch (SortSettings.getSortOrder()) {
            case DEFAULT:
                Collections.sort(files, defaultComparator);
                break;
            case NAME_ASC:
                Collections.sort(files, nameAscComparator);
                break;
            case NAME_DESC:
                Collections.sort(files, nameDescComparator);
                break;
            case DATE_ASC:
                Collections.sort(files, DateAscComparator.INSTANCE);
                break;
            case DATE_DESC:
                Collections.sort(files, DateDescComparator.INSTANCE);
                break;
            case SIZE_ASC:
                Collections.sort(files, sizeAscComparator);
                break;
            case SIZE_DESC:
                Collections.sort(files, sizeDescComparator);
                break;
        }
    }
}
