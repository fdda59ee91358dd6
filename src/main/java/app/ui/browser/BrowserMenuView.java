/*
 * A popup of browser actions inflated from a fixed layout and a fixed list of twelve item ids. The
 * bookmark item gets its own click handler; all other items go to the listener passed to the
 * constructor. The icons and enabled states are refreshed from the current tab each time the popup
 * is shown.
 */
package app.ui.browser;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.autocomplete.BookmarkPanel;
import app.browser.BrowserTabManager;
import app.core.AppContext;
import app.db.DaoProvider;
import androidx.appcompat.content.res.AppCompatResources;
import ui.popup.MenuPopup;
import ui.popup.AnchoredPopup;
import settings.AppSettings;
import app.browser.tab.SearchableTab;
import app.tutorial.DarkModeHelper;
import app.util.AppUtils;
import ads.util.AdsUtils;

import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.R;

/**
 * onPopupShowing sets the bookmark icon, the checkbox icons and the enabled states from the current tab.
 */
public class BrowserMenuView extends MenuPopup {
    /**
     * These items need an open tab and are disabled while the browser shows its empty view;
     * forward is handled separately because it also depends on history.
     */
    public static final List<Integer> checkableItemIds = Arrays.asList(Integer.valueOf(R.id.refresh), Integer.valueOf(R.id.addRemoveBookmark), Integer.valueOf(R.id.search));
    public BrowserTabManager browser;
    public BookmarkPanel tabController;

    public BrowserMenuView(View anchorView, BrowserTabManager browser, BookmarkPanel tabController, AnchoredPopup.MenuItemClickListener listener) {
        super(anchorView, listener);
        this.browser = browser;
        this.tabController = tabController;
        // The bookmark item is registered in the inherited clickListeners map under its id,
        // separate from the general listener passed to super.
        this.clickListeners.put(Integer.valueOf(R.id.addRemoveBookmark), new BookmarkClickListener());
    }

    @Override
    public int[] getItemIds() {
        return new int[]{R.id.forward, R.id.refresh, R.id.home, R.id.addRemoveBookmark, R.id.addTab, R.id.addIncognitoTab, R.id.bookmarks, R.id.search, R.id.adBlock, R.id.darkMode, R.id.desktopMode, R.id.clearData};
    }

    @Override
    public int getLayoutRes() {
        return R.layout.browser_vc_more_actions_menu;
    }

    @Override
    public void onPopupShowing(View contentView) {
        boolean forwardEnabled;
        ViewGroup addRemoveBookmark = (ViewGroup) contentView.findViewById(R.id.addRemoveBookmark);
        ((ImageView) addRemoveBookmark.getChildAt(0)).setImageResource(DaoProvider.getBookmarkDao().containsUrl(this.browser.getCurrentUrl()) ? R.drawable.ic_menu_popup_bookmarked : R.drawable.ic_menu_popup_not_bookmarked);
        TextView view = (TextView) contentView.findViewById(R.id.darkMode);
        // The dark-mode item is hidden unless force-dark is enabled; when shown, its check mark
        // follows the web-content darkening setting.
        view.setVisibility(DarkModeHelper.isForceDarkEnabled() ? View.VISIBLE : View.GONE);
        setCheckedIcon(view, AppSettings.isWebContentDarkening());
        // Desktop mode shows as checked only when the user agent equals the desktop default
        // exactly; a customised desktop string reads as unchecked.
        setCheckedIcon((TextView) contentView.findViewById(R.id.desktopMode), AppSettings.getUserAgent().equals(AppSettings.desktopUserAgentDefault));
        boolean browserTabShown = !this.browser.isEmptyViewVisible();
        for (int itemId : checkableItemIds) {
            setEnabledState(contentView.findViewById(itemId), browserTabShown);
        }
        View forward = contentView.findViewById(R.id.forward);
        SearchableTab currentTab = this.browser.getCurrentTab();
        // A null current tab disables forward, as does a tab with no forward history.
        if (currentTab != null && currentTab.canGoForward()) {
            forwardEnabled = true;
        } else {
            forwardEnabled = false;
        }
        setEnabledState(forward, forwardEnabled);
    }

    /**
     * The three drawables differ only in checked state and night-mode tint; a drawable that fails
     * to load leaves the item's current icon in place.
     */
    public final void setCheckedIcon(TextView menuItem, boolean checked) {
        int i;
        if (checked) {
            // uiMode night flag set: use the primary-colored checkbox
            i = (menuItem.getResources().getConfiguration().uiMode & 48) == 32 ? R.drawable.ic_menu_popup_checkbox_checked_color_primary : R.drawable.ic_menu_popup_checkbox_checked;
        } else {
            i = R.drawable.ic_menu_popup_checkbox;
        }
        if (i != -1) {
            Drawable icon = AppCompatResources.getDrawable(menuItem.getContext(), i);
            if (icon != null) {
                AdsUtils.setRelativeDrawable(menuItem, icon, 2);
            }
        }
    }

    /**
     * Disabled views take their alpha from the disabledColorAlpha dimension, read as a float with
     * references resolved; enabled views use full opacity, 1.0. setEnabled also stops clicks, so
     * dimming and blocking always go together.
     */
    public final void setEnabledState(View view, boolean enabled) {
        float alpha;
        if (enabled) {
            alpha = 1.0f;
        } else {
            TypedValue value = new TypedValue();
            AppContext.context.getResources().getValue(R.dimen.disabledColorAlpha, value, true);
            alpha = value.getFloat();
        }
        view.setAlpha(alpha);
        view.setEnabled(enabled);
    }

    public class BookmarkClickListener implements View.OnClickListener {
        private BookmarkClickListener() {
        }

        @Override
        public void onClick(View view) {
            BookmarkPanel tabController = BrowserMenuView.this.tabController;
            // Does nothing unless the panel allows a bookmark change; otherwise it caches the
            // panel's model and then refreshes the panel.
            if (tabController.canToggleBookmark()) {
                AppUtils.cacheItem(tabController.model);
                tabController.update();
            }
        }
    }
}
