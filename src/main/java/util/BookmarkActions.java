package util;

import app.browser.BrowserTabManager;

/**
 * The browser menu's shared callback for its bookmark item.
 */
public final class BookmarkActions {

    /**
     * Does nothing: the item's own listener (BrowserMenuView.BookmarkClickListener), which the
     * menu runs right after this, toggles the bookmark once the start-page check lets it.
     */
    public static void toggleBookmark(BrowserTabManager manager) {
    }
}
