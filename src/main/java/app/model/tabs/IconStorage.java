package app.model.tabs;

/**
 * The bookmark icon files, under the name the bookmark store uses.
 */
public class IconStorage extends BookmarkStore {
}
