package app.callback;

import callbacks.TabListener;

/**
 * The tab manager's builder of tab WebViews, given to every SearchableTab.
 */
public interface TabCallback extends TabListener {
}
