package util;

import app.browser.BrowserTabManager;
import app.util.AppUtils;

/**
 * Adds the current page to the bookmarks, or removes it when it is bookmarked already.
 */
public final class BookmarkActions {

    public static void toggleBookmark(BrowserTabManager manager) {
        AppUtils.cacheItem(manager);
    }
}
