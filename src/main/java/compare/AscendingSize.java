package compare;

import java.io.File;
import java.util.Comparator;

/**
 * Orders Files smallest first by length. A directory or missing file reports 0 and sorts first.
 */
public final class AscendingSize implements Comparator<File> {

  public static final AscendingSize COMPARATOR = new AscendingSize();

  @Override
  public final int compare(File first, File second) {
    return Long.compare(first.length(), second.length());
  }
}
