/*
 * Compares Files by length with the arguments swapped: 10 bytes sorts before 3. COMPARATOR is
 * shared and holds no state.
 */
package compare;

import java.io.File;
import java.util.Comparator;

/**
 * Orders Files largest first by length.
 */
public final class DescendingSize implements Comparator<File> {

  public static final DescendingSize COMPARATOR = new DescendingSize();

  @Override
  public final int compare(File first, File second) {
    return Long.compare(second.length(), first.length());
  }
}
