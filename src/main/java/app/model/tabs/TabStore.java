package app.model.tabs;

/**
 * The bookmark cache of app.download.store.BookmarkStore, under the name that store uses.
 */
public class TabStore extends app.bookmarks.BookmarkCache {
}
