package fullscreen;

import android.app.Activity;

import app.search.ToolbarHolder;
import app.systemui.SystemUiState;

/**
 * The toolbar and system bar state that full-screen video saves and restores.
 */
public class FullscreenToolbarController extends SystemUiState {

    public FullscreenToolbarController(Activity activity, ToolbarHolder toolbarHolder) {
        super(activity, toolbarHolder);
    }
}
