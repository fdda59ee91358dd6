package actionbar;

import androidx.appcompat.app.ActionBar;

/**
 * Sets up the main screen's action bar: the drawer toggle takes the home button, and content views
 * put their own views into the toolbar.
 */
public class ActionBarUtils {

    public static void configure(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }
}
