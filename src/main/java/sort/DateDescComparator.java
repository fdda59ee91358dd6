/*
 * Orders File objects by last-modified time, newest first, by negating the ascending comparison.
 * Long.compare returns only -1, 0 or 1, so the negation is exact.
 */
package sort;

import java.io.File;
import java.util.Comparator;

public final class DateDescComparator implements Comparator {

  public static final DateDescComparator INSTANCE = new DateDescComparator();

  @Override
  public final int compare(Object first, Object second) {
    File firstFile = (File) first;
    File secondFile = (File) second;

    return -Long.compare(firstFile.lastModified(), secondFile.lastModified());
  }
}
