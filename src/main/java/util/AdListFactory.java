package util;

import app.items.ItemList;
import app.items.ItemSource;
import app.util.GlUtils;

/**
 * Builds list rows with ad slots, under the name the older file list uses.
 */
public class AdListFactory {

    public static ItemList create(int adLayout, int interval, int interval600dp, int interval720dp, ItemSource source) {
        return GlUtils.createRenderer(adLayout, interval, interval600dp, interval720dp, source);
    }
}
