package app.systemui;

import android.app.Activity;
import android.view.Window;

import app.search.ToolbarHolder;

/**
 * What full-screen video changes and restores afterwards: whether the toolbar was visible and the
 * window's system bar settings. -1 and null mean nothing is saved.
 */
public class SystemUiState {
    public Window window;
    public ToolbarHolder toolbarHolder;
    public Boolean toolbarWasVisible;
    public int savedSystemBarsBehavior = -1;
    public int savedSystemUiVisibility = -1;

    public SystemUiState(Activity activity, ToolbarHolder toolbarHolder) {
        this.window = activity.getWindow();
        this.toolbarHolder = toolbarHolder;
    }
}
