package ui.popup;

import android.view.View;

/**
 * A popup of action items inflated from a layout. Clicks go to the listener given at
 * construction, or else to onItemSelected; prepareMenu sets the items up each time the popup is
 * shown.
 */
public abstract class ActionMenu extends AnchoredPopup {

    public ActionMenu(View anchor) {
        super(anchor);
        this.callback = this::onItemSelected;
    }

    public ActionMenu(View anchor, MenuItemClickListener callback) {
        super(anchor, callback);
    }

    /**
     * The ids of the layout's clickable items.
     */
    public abstract int[] getItemIds();

    public abstract int getLayoutRes();

    /**
     * Shows, hides or checks items for the coming showing.
     */
    public void prepareMenu(View contentView) {
        for (int itemId : getItemIds()) {
            contentView.findViewById(itemId).setEnabled(true);
        }
    }

    /**
     * Runs the item's action; true when it was handled.
     */
    public boolean onItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onPopupShowing(View view) {
        prepareMenu(view);
    }
}
