package host;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The activity with the start (app menu) and end (bookmarks) drawers that content views use.
 */
public interface DrawerHost {
    void removeDrawerListener(DrawerLayout.DrawerListener listener);

    boolean areDrawersLocked();

    void unlockEndDrawer();

    boolean isEndDrawerOpen();

    void setEndDrawerView(View view);

    void setStartDrawerView(View view);
}
