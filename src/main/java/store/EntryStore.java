package store;

/**
 * The icon-file store under the name some callers use; it is app.model.tabs.BookmarkStore.
 */
public class EntryStore extends app.model.tabs.BookmarkStore {
}
