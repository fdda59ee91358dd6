/*
 * Orders File objects by last-modified time, oldest first. Files whose lastModified reports 0,
 * such as missing ones, sort first.
 */
package sort;

import java.io.File;
import java.util.Comparator;

public final class DateAscComparator implements Comparator {

  public static final DateAscComparator INSTANCE = new DateAscComparator();

  @Override
  public final int compare(Object first, Object second) {

    final File firstFile = (File) first;
    final File secondFile = (File) second;
    return Long.compare(firstFile.lastModified(), secondFile.lastModified());
  }
}
