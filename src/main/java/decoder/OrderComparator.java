/*
 * Compares objects in one of two ways chosen by kind. Kind 0 casts both to
 * WeightedWindow.WeightedEntry and orders by ascending order field. Any other kind casts both to
 * File and gives descending name order.
 */
package decoder;

import app.download.store.TabIdComparator;
import app.sort.WeightedWindow;

import java.io.File;
import java.util.Comparator;

import sort.FileSorter;

public final class OrderComparator implements Comparator {

  public static final OrderComparator pairComparator = new OrderComparator(0);

  public static final OrderComparator reverseFileComparator = new OrderComparator(1);

  public final int kind;

  public OrderComparator(final int kind){
    this.kind = kind;
  }

  @Override
  public final int compare(final Object a, final Object b){

    switch (kind){
      case 0:

        final WeightedWindow.WeightedEntry p1 = (WeightedWindow.WeightedEntry) a;
        final WeightedWindow.WeightedEntry p2 = (WeightedWindow.WeightedEntry) b;

        return Integer.compare(p1.order, p2.order);

      default:

        final File f1 = (File)a;
        final File f2 = (File)b;

        // The cast needs FileSorter.nameAscComparator to hold a TabIdComparator; any other type
        // there makes this throw ClassCastException.
        return -((TabIdComparator)FileSorter.nameAscComparator).compare(f1, f2);
    }
  }

}
