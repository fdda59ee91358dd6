package app.util;

import app.items.ItemList;
import app.items.ItemSource;

/**
 * Builds list rows with ad slots, under the name the API 30+ file list uses.
 */
public class ItemListFactory {

    public static ItemList withAds(int adLayout, int interval, int interval600dp, int interval720dp, ItemSource source) {
        return GlUtils.createRenderer(adLayout, interval, interval600dp, interval720dp, source);
    }
}
