package grid;

import app.items.ItemList;
import app.items.ItemSource;

/**
 * The rows of a list with an ad slot after every interval source items: with interval 3 the
 * rows are item, item, item, ad, item, item, item, ad...
 */
public class GridItemList implements ItemList {
    public final int interval;
    public final ItemSource source;

    public GridItemList(int adLayout, int interval, ItemSource source) {
        this.interval = interval;
        this.source = source;
    }

    @Override
    public int size() {
        int items = source.size();
        return items + items / interval;
    }

    @Override
    public boolean isAd(int position) {
        return (position + 1) % (interval + 1) == 0;
    }

    /**
     * The source item of a row that is not an ad slot: its position less the ad slots before it.
     */
    @Override
    public Object getItem(int position) {
        return source.getItem(position - position / (interval + 1));
    }
}
