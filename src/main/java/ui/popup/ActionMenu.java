package ui.popup;

import android.view.View;

/**
 * The action menu popup; the behaviour is MenuPopup's.
 */
public abstract class ActionMenu extends MenuPopup {

    public ActionMenu(View anchor) {
        super(anchor);
    }

    public ActionMenu(View anchor, MenuItemClickListener callback) {
        super(anchor, callback);
    }
}
