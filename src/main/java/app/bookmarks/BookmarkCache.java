package app.bookmarks;

import java.util.Map;

import app.model.tabs.IconEntryStore;
import browser.IconEntry;

/**
 * The bookmark cache under the names the bookmark edit dialog uses: byId is the same map as
 * tabsById.
 */
public class BookmarkCache extends IconEntryStore {
    public Map<Long, IconEntry> byId = tabsById;
}
