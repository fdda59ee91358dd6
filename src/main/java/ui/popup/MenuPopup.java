package ui.popup;

import android.view.View;

import java.util.Map;

/**
 * A popup of action items inflated from a layout. Clicks go to the listener given at
 * construction, or else to onItemSelected; prepareMenu sets the items up each time the popup is
 * shown. Subclasses name their hooks in one of two ways (getItemIds or getMenuIds, getLayoutRes
 * or getLayoutId, prepareMenu, updateButtons or onBind, onItemSelected or onActionSelected); the
 * defaults forward from one name to the other.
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
        return getMenuIds();
    }

    public int[] getMenuIds() {
        return new int[0];
    }

    public int getLayoutRes() {
        return getLayoutId();
    }

    public int getLayoutId() {
        throw new IllegalStateException(getClass().getName() + " names no layout");
    }

    /**
     * Shows, hides or checks items for the coming showing.
     */
    public void prepareMenu(View contentView) {
        updateButtons(contentView);
    }

    public void updateButtons(View contentView) {
        onBind(contentView);
    }

    /**
     * Lays the items out again after a subclass changed them.
     */
    public void onBind(View contentView) {
        contentView.requestLayout();
    }

    /**
     * Runs the item's action; true when it was handled.
     */
    public boolean onItemSelected(int itemId) {
        return onActionSelected(itemId);
    }

    public boolean onActionSelected(int itemId) {
        return false;
    }

    @Override
    public void onPopupShowing(View view) {
        prepareMenu(view);
    }
}
