/*
 * Shows a menu as a PopupWindow pinned to an anchor view. show builds the window only once. It
 * inflates the shared popup frame, fills it with the item layout and ids got by casting this
 * object to MenuPopup, and wires every item to defaultClickListener. Each show then re-runs
 * measurePopup, which recomputes popupBounds only when the anchor's screen position or size has
 * changed. It then calls the onPopupShowing hook and places the window at those bounds.
 */
package ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import app.util.ScreenUtils;

import app.util.pair.DualIntPair;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.HashMap;
import java.util.Map;

import valnonix.apps.vd.R;

public abstract class AnchoredPopup {

    public interface MenuItemClickListener {
        boolean onMenuItemClick(int itemId);
    }

    /**
     * Routes a click first to callback with the view id, whose return value is ignored, then to
     * the listener mapped to that id, if any.
     */
    public class ItemClickDispatcher implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(callback != null) {
                callback.onMenuItemClick(v.getId());
            }

            final View.OnClickListener listener = itemListeners.get(v.getId());
            if(listener != null) {
                listener.onClick(v);
            }
        }
    }

    /**
     * Default item handler: it dismisses the popup after dispatching, so a tap always closes the
     * menu.
     */
    public class DismissOnClickListener extends ItemClickDispatcher {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            popupWindow.dismiss();
        }
    }

    public PopupWindow popupWindow;
    /**
     * Anchor left, top, width and height from the last measurement; this is the cache key for
     * popupBounds.
     */
    public DualIntPair lastAnchorBounds;
    /**
     * The first pair is the popup's screen x and y; the second is its width and height, which are
     * always WRAP_CONTENT.
     */
    public DualIntPair popupBounds;

    public View.OnClickListener defaultClickListener = new DismissOnClickListener();
    /**
     * Nothing is added here; an entry runs after callback for the matching view id.
     */
    public Map<Integer, View.OnClickListener> itemListeners = new HashMap<>();

    public View anchor;
    public MenuItemClickListener callback;

    public AnchoredPopup(View anchor) {
        this.anchor = anchor;
        this.callback = null;
    }

    public AnchoredPopup(View anchor, MenuItemClickListener callback) {
        this.anchor = anchor;
        this.callback = callback;
    }

    public final DualIntPair computeBounds(int[] viewTopLeft) {
        return new DualIntPair(
            viewTopLeft[0],
            viewTopLeft[1],
            anchor.getWidth(),
            anchor.getHeight());
    }

    // Does not take into account the theme padding
    public final void measurePopup(View popupView) {
        int offsetX = 0;
        int offsetY = 0;
        final int maxWidth = 0;

        final int[] anchorTopLeft = new int[2];
        anchor.getLocationOnScreen(anchorTopLeft);

        // Recalculate size and position of the popup when the anchor changes.
        // Or recompute and update the bounds when they have not been defined yet.

        if(lastAnchorBounds == null || popupBounds == null
            || !computeBounds(anchorTopLeft).equals(lastAnchorBounds)) {

            final Rect displayFrame = new Rect();
            anchor.getWindowVisibleDisplayFrame(displayFrame);

            // Measure the popup content without constraints.
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED lets the content report its natural size.
            popupView.measure(measureSpec, measureSpec);

            int anchorX;
            int anchorY;
            // Handle when the anchor is the Toolbar view
            if(anchor instanceof Toolbar && !ScreenUtils.isRtl()) {
                // In LTR a Toolbar anchor puts the popup's left edge at the toolbar's right edge.
                // For example, a toolbar at (0, 63) that is 1080 wide gives (1080, 63).
                anchorX = anchorTopLeft[0] + anchor.getMeasuredWidth();
                anchorY = anchorTopLeft[1] + 0;
            }
            else {
                anchorX = anchorTopLeft[0] + offsetX;
                anchorY = anchorTopLeft[1] + offsetY;
            }

            // Negative coordinates are clamped to 0. Because maxWidth is 0, x is not shifted back.
            int popupX = Math.max(anchorX - maxWidth, 0);
            int popupY = Math.max(anchorY, 0);

            // Update the last anchor bounds now that the calculations have finished
            int popupWidth = popupView.getMeasuredWidth();
            int popupHeight = popupView.getMeasuredHeight();

            lastAnchorBounds = computeBounds(anchorTopLeft);
            popupBounds = new DualIntPair(popupX, popupY,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void onPopupShowing(View view) {}

    public void show() {
        if(!(popupWindow != null)) {
            // Create the popup window

            Context popupContext = anchor.getContext();
            if(anchor instanceof Toolbar) {
                Toolbar toolbar = (Toolbar) anchor;
                // Inflating with the toolbar's popup theme gives the menu the toolbar's popup
                // styling.
                popupContext = new ContextThemeWrapper(popupContext, toolbar.getPopupTheme());
            }

            LayoutInflater inflater = LayoutInflater.from(popupContext);
            View popupView = inflater.inflate(R.layout.popup_menu_default, null);
            MenuPopup menuPopup = (MenuPopup) this;
            final ViewGroup container = popupView.findViewById(R.id.menuItemContainer);
            inflater = LayoutInflater.from(popupView.getContext());
            // The item layout goes into the frame's container and is inflated with the frame's own
            // context.
            inflater.inflate(menuPopup.getLayoutRes(), container);

            final int[] menuItemIds = menuPopup.getItemIds();
            for(int itemId : menuItemIds) {
                View button = popupView.findViewById(itemId);
                // Each id from getItemIds must exist in the item layout.
                button.setOnClickListener(menuPopup.defaultClickListener);
            }

            // Measuring first guarantees popupBounds is set before the window is built from it.
            measurePopup(popupView);

            popupWindow = new PopupWindow(
                popupView,
                popupBounds.second.width,
                popupBounds.second.height);

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Re-measure invalidated popup view
        measurePopup(popupWindow.getContentView());

        // The hook runs on each show, after the bounds are current and before the window appears.
        onPopupShowing(popupWindow.getContentView());
        // NO_GRAVITY makes x and y absolute screen coordinates for the popup's top-left corner.
        popupWindow.showAtLocation(
            anchor, Gravity.NO_GRAVITY,
            popupBounds.first.first,
            popupBounds.first.second);
    }
}
