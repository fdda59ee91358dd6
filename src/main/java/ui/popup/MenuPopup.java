package ui.popup;

import android.view.View;

import java.util.Map;

/**
 * A popup of action items inflated from a layout. Clicks go to the listener given at
 * construction, or else to onItemSelected; onPopupShowing sets the items up each time the popup
 * is shown.
 */
public abstract class MenuPopup extends AnchoredPopup {
    /**
     * The per-item listeners, under the name some subclasses use.
     */
    public Map<Integer, View.OnClickListener> clickListeners = itemListeners;

    public MenuPopup(View anchor) {
        super(anchor);
        this.callback = this::onItemSelected;
    }

    public MenuPopup(View anchor, MenuItemClickListener callback) {
        super(anchor, callback);
    }

    /**
     * The ids of the layout's clickable items.
     */
    public int[] getItemIds() {
        return new int[0];
    }

    public int getLayoutRes() {
        throw new IllegalStateException(getClass().getName() + " names no layout");
    }

    /**
     * Runs the item's action; true when it was handled.
     */
    public boolean onItemSelected(int itemId) {
        return false;
    }
}
