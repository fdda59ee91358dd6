package host;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.swipe.SwipeHost;

/**
 * The activity with the start (app menu) and end (bookmarks) drawers that content views use; its
 * toolbar also slides with the page (SwipeHost).
 */
public interface DrawerHost extends SwipeHost {
    void removeDrawerListener(DrawerLayout.DrawerListener listener);

    boolean areDrawersLocked();

    void unlockEndDrawer();

    boolean isEndDrawerOpen();

    void setEndDrawerView(View view);

    void setStartDrawerView(View view);
}
