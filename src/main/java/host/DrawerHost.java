package host;

import app.swipe.SwipeHost;

/**
 * The activity with the start (app menu) and end (bookmarks) drawers that content views use; its
 * toolbar also slides with the page (SwipeHost).
 */
public interface DrawerHost extends SwipeHost {
}
