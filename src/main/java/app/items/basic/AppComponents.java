package app.items.basic;

import app.items.ItemList;
import app.items.ItemSource;

/**
 * Rows without ads: every position is the source item at the same index.
 */
public class AppComponents implements ItemList {
    public ItemSource source;

    public AppComponents(ItemSource source) {
        this.source = source;
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        return source.getItem(position);
    }

    @Override
    public boolean isAd(int position) {
        return false;
    }
}
