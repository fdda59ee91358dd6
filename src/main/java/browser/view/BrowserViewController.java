/*
 * Hosts a tabbed web browser screen as a fragment of MasterActivity, wiring a BrowserTabManager to
 * the url bar suggestions, the bookmarks drawer, the player sheet, the download button, fullscreen
 * handling and an ad block whitelist broadcast. onCreate registers the whitelist receiver and runs
 * a once-per-process executor and subscription setup. onCreateView builds the tab manager and its
 * helper controllers, then restores tabs from the tab store, from the shared StateStore or as a
 * fresh home tab. onResume and onPause work as a pair that saves and restores the action bar
 * options, resumes or pauses the current tab and adds or removes drawer listeners, while
 * onSaveInstanceState writes the state that the next onCreateView reads back. Toolbar and popup
 * menu actions all go through handleMenuAction, and subclasses supply the suggestion submit
 * listener and the toolbar title.
 */
package browser.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

import browser.adapters.AutoCompleteAdapter;
import browser.adapters.StartPageShortcutAdapter;
import app.adblock.AdBlockStats;
import adblock.MinerBlockStats;
import adinit.SubscriptionsInit;
import adinit.WhitelistInit;
import ads.AdsListener;
import adunit.AdController;
import ads.AdManager;
import ads.BannerAdController;
import base.BaseFragment;
import callbacks.SuggestionCallback;
import app.url.UrlCallback;
import client.BrowserTabClient;
import app.autocomplete.AutoCompleteView;
import app.autocomplete.BookmarkPanel;
import app.autocomplete.DownloadButtonController;
import app.autocomplete.FullscreenHelper;
import app.autocomplete.PlayerSheet;
import app.autocomplete.ThumbnailLoader;
import app.db.DaoProvider;
import app.download.dialog.WebContentDarkeningWarning;
import promo.DeleteAllCommand;
import decoration.SpacingItemDecoration;
import executors.MainThreadExecutor;
import app.systemui.SystemUiState;
import handlers.BrowserStateHandler;
import icons.IconGenerator;
import browser.HistoryEntry;
import keyboard.KeyboardUtils;
import app.startpage.StartPageListener;
import app.startpage.TabStateListener;
import app.ui.browser.BrowserMenuView;
import pool.PoolExecutor;
import ui.popup.MenuPopup;
import ui.popup.AnchoredPopup;
import app.settings.PrefsEditor;
import app.progress.ProgressHolder;
import androidx.appcompat.content.res.AppCompatResources;
import app.runner.PairActionRunnable;
import app.runner.ReceiverRegistration;
import search.SuggestionProvider;
import serial.SerialExecutor;
import settings.AppSettings;
import state.StateStore;
import app.download.store.HistoryStore;
import app.download.store.TabIdComparator;
import app.download.store.TabStore;
import suggestions.SuggestionsFilter;
import app.browser.tab.SearchableTab;
import app.browser.BrowserTab;
import app.browser.BrowserTabManager;
import com.google.android.material.color.MaterialColors;
import tint.DrawableTint;
import app.toast.Toasts;
import app.search.ToolbarHolder;
import app.tutorial.TutorialButton;
import app.tutorial.TutorialPrefs;
import app.adblock.subscription.SubscriptionUpdater;
import subscription.MinerSubscriptionUpdater;
import util.DisplayUtils;
import app.storage.AppUtils;
import util.BookmarkActions;
import threads.ThreadUtils;
import app.lists.BookmarkAdapter;
import app.util.GlUtils;
import app.util.ResourceUtils;
import app.util.RuntimeUtils;

public abstract class BrowserViewController extends BaseFragment implements AnchoredPopup.MenuItemClickListener {

    public static final int DEFAULT_STATE;
    /**
     * Display options captured in onResume and put back in onPause; until the first onResume it
     * holds 0, so onPause is expected to follow an onResume.
     */
    public int savedDisplayOptions;
    public View rootView;
    public BrowserTabManager tabManager;
    public AutoCompleteView urlEditController;
    public BookmarkPanel drawerController;
    public PlayerSheet overlayController;
    public DownloadButtonController loadingBarController;
    public FullscreenHelper backNavigationHandler;
    public MenuPopup overflowMenu;
    /**
     * Pairs the context and the whitelist receiver; it is created once per instance in onCreate,
     * registered on every onCreate and unregistered in onDestroy through the same pair.
     */
    public ReceiverRegistration receiverRegistration;
    /**
     * Kept as a field so the exact instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    public BroadcastReceiver whitelistReceiver = new AdBlockWhitelistReceiver();
    /**
     * Added to the drawer layout in onResume and removed in onPause, so the same instance must be
     * used both times.
     */
    public ToolbarSlideListener slideListener = new ToolbarSlideListener();
    public ToolbarHolder toolbarHolder;
    public ProgressHolder progressHolder;
    /**
     * Start page ad holders that were added to AdManager's shared listener list; tracked here so
     * onDestroy can remove each of them again.
     */
    public final List<AdsListener> startPageAdListeners = new ArrayList<>();

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * The toolbar and progress holders come from the host and are shared later with the tab
     * manager, the fullscreen helper and the tab client.
     */
    public BrowserViewController(ToolbarHolder tb, ProgressHolder pb) {
        this.toolbarHolder = tb;
        this.progressHolder = pb;
    }

    //Refreshes the bookmark state once the bookmarks view exists
    public static void closeDrawerIfOpen(BrowserViewController vc) {
        // Called after tab open, close and select events from both TabEventListener and
        // StartPageController; before the bookmarks panel view exists the call does nothing.
        BookmarkPanel panel = vc.drawerController;
        if (panel.isViewCreated()) {
            panel.refreshBookmarkState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Puts back the options saved by onResume, undoing its hidden title and enabled custom
        // view.
        getHostActivity().getSupportActionBar().setDisplayOptions(savedDisplayOptions);

        toolbarHolder.resetToolbar();
        toolbarHolder.removeCustomView();
        // Disables the shared progress holder and hides its bar while paused; onResume sets
        // enabled back to true.
        ProgressHolder progress = progressHolder;
        progress.enabled = false;
        ((ProgressBar) progress.progressBar).setVisibility(View.INVISIBLE);

        BrowserTabManager manager = tabManager;
        if (manager.hasCurrentTab()) {
            manager.getCurrentTab().onPause();
        }
        // Mirrors onResume, which restarts the tabs view when it is visible.
        if (manager.isTabsVisible()) {
            manager.stopLayoutListener();
        }
        // Load listeners, which include DrawerStateListener, are stopped under the same condition
        // onResume uses to start them: a current tab exists and a download is available.
        if (manager.getCurrentTab() != null && manager.isDownloadAvailable()) {
            manager.loadListeners.onStop();
        }
        manager.publishTabs();

        // Removes the listeners onResume attached to the drawer layout, so they do not pile up
        // over pause and resume cycles.
        BookmarkPanel panel = drawerController;
        panel.activity.removeDrawerListener(panel.creationListener);
        panel.activity.removeDrawerListener(panel.drawerListener);
        getHostActivity().removeDrawerListener(slideListener);
    }

    @Override
    public void onExit() {
        // Reads the clear-on-exit preference with the settings default as fallback; when true, the
        // same wipe as the clear data menu item runs, without its toast.
        if (AppSettings.store.getBoolean("browserClearDataOnExit", AppSettings.clearDataOnExitDefault)) {
            clearBrowsingData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always reports the item as handled, even for ids that handleMenuAction does not
        // recognise.
        handleMenuAction(item.getItemId());
        return true;
    }

    // Items of the overflow menu popup arrive here.
    @Override
    public boolean onMenuItemClick(int itemId) {
        // Unlike onOptionsItemSelected, this passes on handleMenuAction's result, so unknown ids
        // return false here.
        return handleMenuAction(itemId);
    }

    @Override
    public boolean handleMenuAction(int id) {
        // Returns true for every id it acts on and false only in the default branch. Several
        // branches first check getCurrentTab for null; with no current tab the action is skipped
        // but the item is still reported handled.
        switch (id) {
            case R.id.adBlock: {
                Context ctx = context;
                // The current page url is turned into extras by createPageUrlBundle and handed to
                // the ad block settings activity.
                String url = tabManager.getCurrentUrl();
                Intent intent = new Intent(ctx, AdBlockSettingsActivity.class);
                intent.putExtras(GlUtils.createPageUrlBundle(url));
                ctx.startActivity(intent);
                return true;
            }
            case R.id.addIncognitoTab:
                // Opens a tab at the configured start page through openNewTab, then invalidates
                // the options menu so the tab count icon is rebuilt.
                tabManager.openNewTab(AppSettings.getStartPage());
                refreshOptionsMenu();
                return true;
            case R.id.addRemoveBookmark:
                BookmarkActions.toggleBookmark(tabManager);
                return true;
            case R.id.addTab:
                // After the home tab opens, the menu is invalidated for the same reason, to redraw
                // the tab count.
                tabManager.openHomeTab();
                refreshOptionsMenu();
                return true;
            //Show bookmarks drawer
            case R.id.bookmarks: {
                // showPanel runs before the drawer opens, and the drawer then opens with
                // animation.
                BookmarkPanel panel = drawerController;
                panel.showPanel();
                MasterActivity activity = panel.activity;
                activity.drawerLayout.openDrawer(activity.bookmarksDrawer, true);
                return true;
            }
            case R.id.clearData:
                // Runs the full wipe and then confirms it with a toast.
                clearBrowsingData();
                Toasts.show(context, R.string.dataClearedMsg);
                return true;
            case R.id.darkMode:
                // Flips the darkening preference and calls the warning helper every time, whether
                // darkening was switched on or off.
                AppSettings.setWebContentDarkening(!AppSettings.isWebContentDarkening());
                WebContentDarkeningWarning.showWebContentDarkeningWarning(context);
                return true;
            case R.id.desktopMode: {
                String currentAgent = AppSettings.getUserAgent();
                String desktopAgent = AppSettings.desktopUserAgentDefault;
                // Toggles between two agents: only an exact match with the desktop agent switches
                // back to the default; any other value, a custom agent included, is replaced by
                // the desktop agent. Nothing here reloads the page.
                if (currentAgent.equals(desktopAgent)) {
                    String defaultAgent = AppSettings.userAgentDefault;
                    PrefsEditor.putString(AppSettings.store.preferences, "browserUserAgent", defaultAgent);
                } else {
                    PrefsEditor.putString(AppSettings.store.preferences, "browserUserAgent", desktopAgent);
                }
                return true;
            }
            case R.id.forward: {
                //Navigate forward in the browsing history, if possible
                SearchableTab currentFwd = tabManager.getCurrentTab();
                if (null != currentFwd) {
                    // prepareNavigation is called before every history move or start page load in
                    // this class, here before goForward.
                    currentFwd.webView.prepareNavigation();
                    currentFwd.webView.goForward();
                }
                return true;
            }
            case R.id.home: {
                BrowserTabManager manager = tabManager;
                SearchableTab currentHome = manager.getCurrentTab();
                if (null != currentHome) {
                    // Stops any load still running, then loads the start page into the same tab
                    // instead of opening a new one.
                    currentHome.webView.stopLoading();
                    String startPage = AppSettings.getStartPage();
                    currentHome.webView.prepareNavigation();
                    manager.loadUrl(currentHome, startPage);
                }
                return true;
            }
            case R.id.moreActionsMenu:
                // overflowMenu is built in onCreateOptionsMenu, so this item depends on the
                // options menu having been created first; suggestions and keyboard are dismissed
                // as the popup opens.
                overflowMenu.show();
                dismissUrlEdit();
                return true;
            case R.id.refresh: {
                SearchableTab currentTab = tabManager.getCurrentTab();
                if (null != currentTab) {
                    // Reloads only the current tab; with no current tab the item is still reported
                    // handled.
                    currentTab.webView.reload();
                }
                return true;
            }
            case R.id.search: {
                SearchableTab currentSearch = tabManager.getCurrentTab();
                if (null != currentSearch) {
                    //Put the search bar into the tab toolbar, if not already there
                    ToolbarHolder holder = currentSearch.container;
                    View searchBar = currentSearch.searchOverlay;
                    // The overlay is added only when it is not already the holder's current view,
                    // so a repeated search does not add the same view twice.
                    if (holder.currentView != searchBar) {
                        holder.clearCurrentView();
                        holder.container.addView(searchBar);
                        holder.currentView = searchBar;
                    }
                    ToolbarHolder shownHolder = currentSearch.container;
                    // Shows the container that now holds the search bar and hides the tab's
                    // toolbar in its place.
                    shownHolder.container.setVisibility(View.VISIBLE);
                    shownHolder.toolbar.setVisibility(View.GONE);
                    // Focus is requested before the keyboard is shown so the keyboard targets the
                    // search field.
                    EditText text = (EditText) currentSearch.searchOverlay.findViewById(R.id.search);
                    text.requestFocus();
                    KeyboardUtils.showKeyboard(text);
                }
                return true;
            }
            case R.id.tabs: {
                BrowserTabManager manager = tabManager;
                // Works as a toggle: a visible tabs view is hidden, otherwise it is shown.
                if (manager.isTabsVisible()) {
                    manager.hideTabsView();
                } else if (!manager.isTabsVisible()) {
                    manager.rootView.setVisibility(View.VISIBLE);
                    SearchableTab current = manager.getCurrentTab();
                    if (current != null) {
                        // Posting to the main looper defers PairActionRunnable until after this
                        // menu callback returns, instead of running it inline.
                        new Handler(ThreadUtils.getMainLooper()).post(new PairActionRunnable(manager, current));
                    }
                    // An action mode is started only when none is active, so repeated toggles do
                    // not stack action modes.
                    if (manager.actionMode == null) {
                        manager.actionMode = manager.activity.startSupportActionMode(manager.actionModeCallback);
                    }
                    //Lock both drawers while the tabs are shown
                    MasterActivity activity = manager.activity;
                    activity.drawerLayout.setDrawerLockMode(1, activity.startDrawer);
                    activity.drawerLayout.setDrawerLockMode(1, activity.bookmarksDrawer);
                    manager.startTabsView();
                }
                // Runs in both directions of the toggle, so suggestions and keyboard are always
                // closed after it.
                dismissUrlEdit();
                return true;
            }
            default:
                // Unknown ids return false so callers such as onMenuItemClick and the start page
                // toolbar can report the item as unhandled.
                return false;
        }
    }

    @Override
    public View getView() {
        // Returns the view inflated in onCreateView; it is null before that runs.
        return rootView;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.browser_vc_actions, menu);
        //Create a custom drawable for the tabs icon
        Drawable tabs = createTabCountIcon(MaterialColors.getColor(context, R.attr.libCommonToolbarOnColor, "a"));
        // The tabs icon is a new bitmap on each menu creation, so invalidating the menu is how the
        // tab count stays current.
        menu.findItem(R.id.tabs).setIcon(tabs);

        AnchoredPopup popup = this.overflowMenu;
        // The overflow popup is built once, on the first menu creation, anchored to the shared
        // toolbar; later calls reuse it.
        if (null == popup) {
            MaterialToolbar toolbar = toolbarHolder.toolbar;
            this.overflowMenu = new BrowserMenuView(toolbar, tabManager, drawerController, this);
        } else {
            PopupWindow window = popup.popupWindow;
            if (window != null) {
                window.getContentView();
            }
        }
        // Applies the surface icon colour to the menu through tintMenuIcons after the tabs icon is
        // in place.
        AppUtils.tintMenuIcons(menu, MaterialColors.getColor(context, R.attr.libCommonIconColorOnSurface, "a"));
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment returns it and getView returns the same
        // field.
        rootView = inflater.inflate(R.layout.browser_vc, container, false);
        // The tab manager is built first because every controller below takes it; the two default
        // callbacks only hold a reference back to this controller.
        tabManager = new BrowserTabManager(toolbarHolder, getHostActivity(), rootView,
                new DefaultUrlCallback(), new DefaultTabStateListener());
        // Three listener lists get one listener each: page events refresh the menu, progress show
        // and hide events move top margins, and load start and stop refresh the player sheet and
        // download button.
        tabManager.pageListeners.listeners.add(new TabEventListener());
        tabManager.progressListeners.listeners.add(new ToolbarOffsetListener());
        tabManager.loadListeners.listeners.add(new DrawerStateListener());
        urlEditController = new AutoCompleteView(rootView, tabManager);
        drawerController = new BookmarkPanel(getHostActivity(), tabManager);
        overlayController = new PlayerSheet(getHostActivity(), tabManager);
        // The download button controller takes the player sheet, so overlayController has to exist
        // first.
        loadingBarController = new DownloadButtonController(getHostActivity(), rootView, tabManager, overlayController);
        backNavigationHandler = new FullscreenHelper(rootView, new SystemUiState(getHostActivity(), toolbarHolder), getHostActivity());
        BrowserTabManager manager = tabManager;
        // tabCallback is assigned last because the tab client needs the drawer controller and
        // fullscreen helper created just above.
        manager.tabCallback = new BrowserTabClient(getHostActivity(), manager, drawerController, backNavigationHandler, progressHolder);

        //Restore the tabs from the persistent store or the saved state, else open a new tab
        restoreTabs:
        {
            // Source order: with tab saving on and a non-empty tab store the stored tabs win;
            // otherwise tab items left in StateStore are used; otherwise a single home tab opens.
            if (AppSettings.isSaveTabs()) {
                TabStore tabStore = DaoProvider.getTabDao();
                boolean hasStoredTabs;
                // The store is locked once for the size check and again for the copy; each entry's
                // copy() result is collected while the lock is held.
                synchronized (tabStore) {
                    hasStoredTabs = tabStore.tabsById.size() > 0;
                }
                if (hasStoredTabs) {
                    TabStore storedTabs = DaoProvider.getTabDao();
                    ArrayList items;
                    synchronized (storedTabs) {
                        Collection<HistoryEntry> collection = storedTabs.tabsById.values();
                        items = new ArrayList<>(collection.size());
                        for (HistoryEntry item : collection) {
                            items.add(item.copy());
                        }
                        // Sorting with TabIdComparator keeps the restore order from depending on
                        // the map's iteration order.
                        Collections.sort(items, TabIdComparator.INSTANCE);
                    }
                    manager.restoreTabs(items);
                    // Leaves the labelled block so neither the StateStore entry nor a new home tab
                    // is used.
                    break restoreTabs;
                }
            }
            // These items come from onSaveInstanceState, which writes them only when tab saving is
            // off.
            if (StateStore.getInstance().hasEntry("WEB_BROWSER_VC_BROWSER_TAB_ITEMS")) {
                StateStore tabState = StateStore.getInstance();
                manager.restoreTabs(tabState.hasEntry("WEB_BROWSER_VC_BROWSER_TAB_ITEMS")
                        ? (List) tabState.get("WEB_BROWSER_VC_BROWSER_TAB_ITEMS")
                        : Collections.emptyList());
            } else {
                // With no stored tabs and no saved items, one home tab is opened.
                manager.openHomeTab();
            }
        }

        BookmarkPanel panel = drawerController;
        StateStore bookmarkState = StateStore.getInstance();
        Object defaultValue = Boolean.FALSE;
        // remove reads and deletes the flag in one step, so the bookmarks panel is reopened only
        // on the first view creation after a save; a missing flag counts as false.
        Object recreate = ((ArrayMap) bookmarkState.values).remove("WEB_BROWSER_VC_BROWSER_BOOKMARKS_RECREATE");
        if ((Boolean) (recreate == null ? defaultValue : recreate)) {
            panel.showPanel();
        }

        TutorialButton tutorialButton = new TutorialButton(rootView);
        // The tutorial chip appears with its slide-in animation until the dismissed flag is set in
        // the tutorial preferences.
        if (!TutorialPrefs.getTutorialPrefs().getBoolean("WAS_TUTORIAL_BUTTON_DISMISSED_KEY", false)) {
            tutorialButton.chip.setVisibility(View.VISIBLE);
            CheckBox button = tutorialButton.chip;
            button.startAnimation(AnimationUtils.loadAnimation(button.getContext(),
                    R.anim.anim_tutorial_button_from_bottom_appear));
        }

        StateStore darkeningState = StateStore.getInstance();
        // Same read-once pattern: the darkening check flag is removed when read, and the warning
        // shows only if it was true.
        Object darkeningCheck = ((ArrayMap) darkeningState.values).remove("WEB_BROWSER_VC_PERFORM_WEB_CONTENT_DARKENING_DIALOG_CHECK");
        if ((Boolean) (darkeningCheck != null ? darkeningCheck : defaultValue)) {
            WebContentDarkeningWarning.showWebContentDarkeningWarning(context);
        }
        // Stores BrowserStateHandler.INSTANCE in the shared StateStore under key "a" on every view
        // creation.
        darkeningState.put("a", BrowserStateHandler.INSTANCE);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        BrowserTabManager manager = tabManager;
        // Other configuration changes are ignored; the relayout runs only while the tab manager's
        // layout listener reports active.
        if (manager.layoutListener.isActive()) {
            manager.updateLayoutForOrientation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same context and receiver pair that onCreate registered.
        ReceiverRegistration registration = this.receiverRegistration;
        if (null != registration) {
            ((Context) registration.first).unregisterReceiver((BroadcastReceiver) registration.second);
        }
        BrowserTabManager manager = tabManager;
        // Each tab is destroyed before the containers are emptied and the list cleared, so no
        // destroyed tab stays in the manager's list.
        for (BrowserTab t : manager.tabs) {
            t.destroy();
        }
        manager.browserContainer.removeAllViews();
        manager.tabContainer.removeAllViews();
        manager.tabs.clear();
        // Removes only the listeners this fragment added, leaving any others in the shared
        // AdManager list.
        AdManager adManager = AdManager.getInstance();
        for (AdsListener adListener : startPageAdListeners) {
            adManager.listeners.remove(adListener);
        }
        startPageAdListeners.clear();
    }

    @Override
    public boolean onBackPressed() {
        // Layers are tried in order: fullscreen, bookmarks panel, tabs view, url suggestions,
        // in-page search, then web history; false lets the host handle the press.
        if (backNavigationHandler.isFullscreen()) {
            backNavigationHandler.exitFullscreen();
            return true;
        }

        //Go up to the bookmarks root first, then close the bookmarks drawer
        BookmarkPanel panel = drawerController;
        boolean consumed;
        if (panel.isViewCreated()) {
            BookmarkAdapter browser = panel.adapter;
            boolean wentUp;
            // A press while the adapter's mode is not 1 only switches it to 1; the drawer is
            // closed on a later press, once the mode is 1 and the end drawer is open.
            if (browser.mode != 1) {
                browser.setMode(1);
                wentUp = true;
            } else {
                wentUp = false;
            }
            if (!wentUp) {
                // With the mode already 1 and the end drawer closed, the panel does not consume
                // the press.
                if (!panel.activity.isEndDrawerOpen()) {
                    consumed = false;
                } else {
                    MasterActivity activity = panel.activity;
                    activity.drawerLayout.closeDrawer(activity.bookmarksDrawer, true);
                    consumed = true;
                }
            } else {
                consumed = true;
            }
        } else {
            consumed = false;
        }
        if (consumed) {
            return true;
        }

        if (tabManager.isTabsVisible()) {
            tabManager.hideTabsView();
            return true;
        }

        // An open suggestion list is closed before any page navigation is tried.
        if (urlEditController.isVisible()) {
            urlEditController.clear();
            return true;
        }

        SearchableTab searchTab = tabManager.getCurrentTab();
        // The in-page search counts as open when the tab's toolbar container shows its search
        // overlay; resetSearch closes it.
        if (searchTab != null && searchTab.container.isShowing(searchTab.searchOverlay)) {
            SearchableTab current = tabManager.getCurrentTab();
            if (current != null) {
                current.resetSearch();
            }
            return true;
        }

        SearchableTab backTab = tabManager.getCurrentTab();
        // Only goes back when the web view has history; otherwise false is returned so the host
        // activity handles back.
        if (backTab != null && backTab.webView.canGoBack()) {
            SearchableTab current = tabManager.getCurrentTab();
            if (current != null) {
                current.webView.prepareNavigation();
                current.webView.goBack();
            }
            return true;
        }

        return false;
    }

    public final void clearBrowsingData() {
        // On older platforms CookieSyncManager has to exist before CookieManager is used, so it is
        // created first.
        CookieSyncManager.createInstance(context);

        //Clear form data and passwords
        WebViewDatabase instance = WebViewDatabase.getInstance(context);
        instance.clearFormData();
        instance.clearUsernamePassword();
        instance.clearHttpAuthUsernamePassword();

        //Clear cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 removeAllCookies runs with a null callback, so completion is not
            // awaited; older versions use the removeAllCookie call.
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        //Clear permissions
        GeolocationPermissions.getInstance().clearAll();
        //Clear databases
        WebStorage.getInstance().deleteAllData();

        // remove history entries
        HistoryStore history = DaoProvider.getBookmarkListDao();
        // The in-memory history is cleared and the delete command queued under the same lock, so
        // code that also synchronizes on the store sees both steps together.
        synchronized (history) {
            history.history.tabs.clear();
            // The persistent delete goes through the store's write queue rather than running
            // inline.
            history.writeQueue.submit(new DeleteAllCommand("history"));
        }

        // Last, each open tab clears its own data.
        for (BrowserTab t : tabManager.tabs) {
            t.clearData();
        }
    }

    //Shows the tab count in the tabs icon, or the incognito icon
    public final Drawable createTabCountIcon(int color) {
        Bitmap icon;
        // When isCurrentLoading is true, the incognito drawable is tinted and drawn into a square
        // bitmap of toolbar icon size; otherwise a text icon is generated.
        if (tabManager.isCurrentLoading()) {
            Context ctx = context;
            int size = ResourceUtils.getDimensionPixelSize(R.dimen.toolbarIconSize);
            icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Drawable drawable = DrawableTint.tint(AppCompatResources.getDrawable(ctx, R.drawable.ic_menu_toolbar_browser_tab_incognito), color);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(icon));
        } else {
            int tabCount = tabManager.tabs.size();
            // Up to 99 tabs print as digits and anything above as the infinity sign, so the label
            // stays at most two characters: 7 tabs give "7", 150 give "∞".
            String label = tabCount <= 99 ? String.valueOf(tabCount) : "∞";
            int size = ResourceUtils.getDimensionPixelSize(R.dimen.toolbarIconSize);
            int horizontalInset = DisplayUtils.dpToPx(2);
            int verticalInset = DisplayUtils.dpToPx(2);
            int padding = ResourceUtils.getDimensionPixelSize(R.dimen.toolbarIconPadding);
            // The value after the label is half the icon size minus half the padding, with integer
            // division: a 72 px icon and 12 px padding give 36 - 6 = 30.
            icon = IconGenerator.createIcon(size, horizontalInset, padding, verticalInset, color, label,
                    size / 2 - padding / 2, color);
        }
        // Wrapping with the context's resources lets the drawable use the screen density for the
        // bitmap.
        return new BitmapDrawable(context.getResources(), icon);
    }

    public final MasterActivity getHostActivity() {
        // Casts without a check, so the fragment must be hosted by MasterActivity; while detached
        // getActivity returns null.
        return (MasterActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar supportActionBar = getHostActivity().getSupportActionBar();
        // Saves the host's current options before they change so onPause can restore exactly
        // these.
        this.savedDisplayOptions = supportActionBar.getDisplayOptions();
        supportActionBar.setDisplayShowTitleEnabled(false);
        // The title is hidden and custom views enabled; the activity title is still set from
        // getToolbarTitleRes.
        supportActionBar.setDisplayShowCustomEnabled(true);
        getActivity().setTitle(getToolbarTitleRes());

        // Re-enables the progress holder that onPause disabled.
        progressHolder.enabled = true;

        BrowserTabManager manager = tabManager;
        if (manager.hasCurrentTab()) {
            manager.getCurrentTab().onResume();
        }
        if (manager.isTabsVisible()) {
            manager.startTabsView();
        }
        // Same condition as in onPause, so load listeners are started and stopped in pairs.
        if (manager.getCurrentTab() != null && manager.isDownloadAvailable()) {
            manager.loadListeners.onStart();
        }

        BookmarkPanel panel = drawerController;
        panel.activity.refreshDrawers();
        // creationListener is added only while the bookmarks view does not exist yet;
        // drawerListener is added every time.
        if (!panel.isViewCreated()) {
            MasterActivity activity = panel.activity;
            DrawerLayout.DrawerListener creationListener = panel.creationListener;
            activity.drawerLayout.addDrawerListener(creationListener);
        }
        MasterActivity panelActivity = panel.activity;
        DrawerLayout.DrawerListener drawerListener = panel.drawerListener;
        panelActivity.drawerLayout.addDrawerListener(drawerListener);

        DownloadButtonController downloadButton = loadingBarController;
        // The download button reappears with its animation only when the tab manager reports a
        // download available.
        if (downloadButton.tabManager.isDownloadAvailable()) {
            downloadButton.button.setVisibility(View.VISIBLE);
            downloadButton.button.startAnimation(downloadButton.appearAnimation);
        }

        MasterActivity activity = getHostActivity();
        ToolbarSlideListener listener = this.slideListener;
        // slideListener dismisses suggestions while any drawer slides; onPause removes it again.
        activity.drawerLayout.addDrawerListener(listener);
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        BrowserTabManager manager = tabManager;
        StateStore tabState = StateStore.getInstance();
        // Tab items go into StateStore only when tab saving is off, because with saving on
        // onCreateView reads the tab store first.
        if (!AppSettings.isSaveTabs()) {
            List<HistoryEntry> items = manager.buildTabStates();
            ((ArrayMap) tabState.values).put("WEB_BROWSER_VC_BROWSER_TAB_ITEMS", items);
        }
        // Each tab's saveState result is stored in tab order under a separate key.
        ArrayList states = new ArrayList<>(manager.tabs.size());
        for (BrowserTab t : manager.tabs) {
            states.add(t.saveState());
        }
        ((ArrayMap) tabState.values).put("WEB_BROWSER_VC_BROWSER_TAB_STATES", states);

        BookmarkPanel panel = drawerController;
        StateStore bookmarkState = StateStore.getInstance();
        // The panel is flagged for reopening only if its view exists and the end drawer is open;
        // onCreateView reads and removes this flag.
        Boolean recreate = panel.isViewCreated() && panel.activity.isEndDrawerOpen();
        ((ArrayMap) bookmarkState.values).put("WEB_BROWSER_VC_BROWSER_BOOKMARKS_RECREATE", recreate);
    }

    //Hides the suggestions dropdown and the keyboard
    public final void dismissUrlEdit() {
        // Used by many actions and listeners; clear closes the suggestion list before the keyboard
        // is hidden from the root view.
        urlEditController.clear();
        KeyboardUtils.hideKeyboard(rootView);
    }

    //Attaches the text, submit and edit listeners to the given UrlEdit
    public final void attachUrlEditListeners(final UrlEdit urlEdit) {
        // One watcher instance is shared with the submit callback so a submit can reset its
        // lastText.
        final UrlTextWatcher startSearch = new UrlTextWatcher();
        urlEdit.addTextChangedListener(startSearch);

        //Clear the last text when the user submits a url
        UrlSubmitCallback submitCallback = new UrlSubmitCallback(startSearch);
        // Key listeners are added in this order: dismiss and reset, refresh the current tab, then
        // the subclass listener from createSuggestionListener.
        urlEdit.keyListener.listeners.add(submitCallback);
        SuggestionRefreshCallback refreshCallback = new SuggestionRefreshCallback();
        urlEdit.keyListener.listeners.add(refreshCallback);
        urlEdit.addEditListener(createSuggestionListener());
    }

    public final void refreshOptionsMenu() {
        // Invalidating makes the host call onCreateOptionsMenu again, which rebuilds the tab count
        // icon.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        // The registration pair is made only once per instance, but registration happens on every
        // onCreate and is matched by the unregister in onDestroy.
        if (null == this.receiverRegistration) {
            Context ctx = context;
            BroadcastReceiver receiver = this.whitelistReceiver;
            this.receiverRegistration = new ReceiverRegistration(ctx, receiver);
        }
        ReceiverRegistration registration = this.receiverRegistration;
        ((Context) registration.first).registerReceiver((BroadcastReceiver) registration.second,
                new IntentFilter("ADBLOCK_WHITE_LIST_MODIFIED_MSG"));

        //One-time setup of the executors and the ad block subscription update
        if (!SubscriptionsInit.done) {
            // Executors are installed before any task is handed to RuntimeUtils.getExecutor().
            RuntimeUtils.mainExecutor = MainThreadExecutor.INSTANCE;
            RuntimeUtils.serialExecutor = new SerialExecutor(1);
            RuntimeUtils.poolExecutor = new PoolExecutor(2);
            // The subscription update starts only when ad blocking is enabled, but the done flag
            // is set either way, so enabling it later does not start the update from here.
            if (new AdBlockStats().settings.isEnabled()) {
                new SubscriptionUpdater.UpdateSubscriptionsTask().executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
            }
            SubscriptionsInit.done = true;
        }
        //One-time ad block white list update
        if (!WhitelistInit.done) {
            // Same pattern for the second blocker: the task starts only when enabled and the flag
            // is set regardless.
            if (new MinerBlockStats().settings.isEnabled()) {
                new MinerSubscriptionUpdater.MinerUpdateSubscriptionsTask().executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
            }
            WhitelistInit.done = true;
        }
    }

    /**
     * Subclasses return the listener that attachUrlEditListeners adds last to each url edit.
     */
    public abstract SuggestionCallback createSuggestionListener();

    /**
     * Subclasses return the string resource that onResume sets as the activity title.
     */
    public abstract int getToolbarTitleRes();

    //Moves the cursor to the start when the url edit loses focus
    public static class UrlEditFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only focus loss is handled; selection 0 moves the cursor back to the start of the
            // text, and gaining focus leaves it as it is.
            if (!hasFocus) {
                ((EditText) view).setSelection(0);
            }
        }

    }

    //Notifies the tab manager when a url is submitted
    public class SuggestionRefreshCallback implements SuggestionCallback {

        @Override
        public void onSubmit(String text) {
            // The submitted text is not used; the tab manager refreshes its current tab.
            BrowserViewController.this.tabManager.refreshCurrentTab();
        }

    }

    //Hides the suggestions and forgets the last text when a url is submitted
    public class UrlSubmitCallback implements SuggestionCallback {

        /**
         * The same watcher that was added to this url edit, so both see one lastText.
         */
        public UrlTextWatcher lastUrlStore;

        public UrlSubmitCallback(UrlTextWatcher lastUrlStore) {
            this.lastUrlStore = lastUrlStore;
        }

        @Override
        public void onSubmit(String text) {
            BrowserViewController.this.dismissUrlEdit();
            // Resetting lastText keeps the watcher's remembered text in step with the dismissed
            // suggestions.
            lastUrlStore.lastText = "";
        }

    }

    //Listens to text changes in the url bar and retrieves related
    //suggestions for certain queries.
    public class UrlTextWatcher implements TextWatcher, SuggestionsFilter.SuggestionFilterCallback {

        public String lastText = "";

        /**
         * Called either directly from onTextChanged with an empty list or by SuggestionProvider
         * with fetched suggestions.
         */
        public final void onSuggestions(String query, List<String> suggestions) {
            AutoCompleteView autoComplete = BrowserViewController.this.urlEditController;
            if (!autoComplete.isVisible()) {
                //Reload the adapter data set before showing the dropdown again
                AutoCompleteAdapter adapter = autoComplete.getAdapter2();
                // The rebuild holds the adapter's lock; lastPrefix is cleared and both suggestion
                // fields point at the same newly built list.
                synchronized (adapter) {
                    adapter.filter.lastPrefix = null;
                    adapter.filteredSuggestions = adapter.historySuggestions = adapter.buildSuggestions();
                }
                // notifyDataSetChanged runs after the lock is released.
                adapter.notifyDataSetChanged();
            }
            AutoCompleteAdapter adapter = BrowserViewController.this.urlEditController.getAdapter2();
            // The given suggestions replace the adapter's search history before filtering runs on
            // the query.
            adapter.searchHistory = suggestions;
            adapter.filter.filter(query);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // lastText is updated on every change, including to empty, which closes the suggestion
            // list and sends no request.
            if ((lastText = s.toString()).isEmpty()) {
                BrowserViewController.this.urlEditController.clear();
                return;
            }
            // Only text that isPlainWord accepts goes to the suggestion provider; anything else is
            // filtered at once with an empty suggestion list.
            if (GlUtils.isPlainWord(lastText)) {
                SuggestionProvider.getInstance().requestSuggestions(lastText, this);
            } else {
                onSuggestions(lastText, new ArrayList<>());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    /**
     * Builds the start page with its own toolbar, a hidden url edit swapped in for a blank
     * placeholder edit, a shortcut list and a banner ad slot, and updates its tabs icon on tab
     * events.
     */
    public class StartPageController implements StartPageListener, Toolbar.OnMenuItemClickListener,
            BrowserTabManager.TabEventListener, StartPageShortcutAdapter.ShortcutListener {

        public View startPageView;
        public ToolbarHolder startPageToolbar;
        public UrlEdit startPageUrlEdit;
        public UrlEdit blankUrlEdit;
        public AdContainerHolder adContainer;
        public final BrowserViewController owner = BrowserViewController.this;

        public StartPageController() {
            // Inflated without a parent; updateTabsIcon later checks getParent to know whether the
            // page is attached.
            startPageView = LayoutInflater.from(BrowserViewController.this.context).inflate(R.layout.browser_vc_start_page, null);

            View scrollContainer = startPageView.findViewById(R.id.startPageScrollContainer);
            scrollContainer.setOnTouchListener(new StartPageTouchListener());

            //Setup the start page navigation bar
            ViewGroup container = (ViewGroup) startPageView.findViewById(R.id.startPageNavigationBar);
            startPageToolbar = new ToolbarHolder(container);
            startPageToolbar.toolbar.inflateMenu(R.menu.browser_vc_actions_start_page);
            startPageToolbar.toolbar.setOnMenuItemClickListener(this);
            startPageToolbar.toolbar.setNavigationIcon(R.drawable.ic_menu_start_page_toolbar_menu);
            startPageToolbar.toolbar.setNavigationOnClickListener(new NavigationClickListener());
            //Setup the url edit
            LayoutInflater urlEditInflater = LayoutInflater.from(startPageToolbar.getContext());
            startPageUrlEdit = (UrlEdit) urlEditInflater.inflate(R.layout.browser_vc_url_edit_start_page, null);
            // This url edit gets the same listeners as other url edits, plus the callback below
            // that hides it on submit.
            BrowserViewController.this.attachUrlEditListeners(startPageUrlEdit);
            //Setup a callback to hide the edit when a search is submitted
            BlankUrlSubmitCallback submitCallback = new BlankUrlSubmitCallback();
            startPageUrlEdit.keyListener.listeners.add(submitCallback);
            //Hide it for now
            startPageUrlEdit.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The hidden url edit is placed in the start page toolbar, filling its width.
            startPageToolbar.addCustomView(startPageUrlEdit, params);

            //Setup the blank url edit which opens the toolbar and the url edit
            blankUrlEdit = (UrlEdit) startPageView.findViewById(R.id.startPageUrlEditBlank);
            // Tapping or typing into the blank edit switches to the real url edit.
            blankUrlEdit.setOnClickListener(new BlankUrlClickListener());
            blankUrlEdit.addTextChangedListener(new BlankUrlTextWatcher());

            //Setup the shortcuts
            final RecyclerView shortCuts = (RecyclerView) startPageView.findViewById(R.id.startPageShortCuts);
            shortCuts.addItemDecoration(new SpacingItemDecoration(startPageView.getContext(), R.dimen.browserStartPageShortCutOuterVerticalMargin,
                    R.dimen.browserStartPageShortCutOuterHorizontalMargin, false));
            shortCuts.setAdapter(new StartPageShortcutAdapter(this));

            //Setup ad container
            AdContainerHolder holder = new AdContainerHolder(startPageView);
            adContainer = holder;
            AdManager adManager = AdManager.getInstance();
            // The contains check keeps the holder from being registered twice in the shared
            // AdManager list.
            if (!adManager.listeners.contains(holder)) {
                adManager.listeners.add(holder);
                startPageAdListeners.add(holder);
            }
            // If ads are already ready the banner loads now; otherwise onAdsReady loads it later.
            // The null check keeps one banner controller per holder.
            if (AdManager.getInstance().adsReady && holder.adController == null) {
                (holder.adController = new BannerAdController(holder.adFrame)).load();
            }
        }

        @Override
        public void onOpen() {
            // Start page tab events update its own tabs icon instead of invalidating the activity
            // menu.
            updateTabsIcon();
            closeDrawerIfOpen(BrowserViewController.this);
        }

        @Override
        public void onClose() {
            updateTabsIcon();
            closeDrawerIfOpen(BrowserViewController.this);
        }

        @Override
        public void onSelect() {
            updateTabsIcon();
            closeDrawerIfOpen(BrowserViewController.this);
        }

        public final boolean isUrlEditVisible() {
            return startPageUrlEdit.getVisibility() == View.VISIBLE;
        }

        //Updates the tabs icon while the start page is attached
        public final void updateTabsIcon() {
            // The icon changes only while the start page view has a parent, and only if its
            // toolbar menu has a tabs item.
            if (startPageView.getParent() != null) {
                MenuItem tabs = startPageToolbar.toolbar.getMenu().findItem(R.id.tabs);
                if (null != tabs) {
                    BrowserViewController controller = BrowserViewController.this;
                    Context ctx = controller.context;
                    // Uses colorOnBackground here, unlike the toolbar colour used for the activity
                    // menu icon.
                    tabs.setIcon(controller.createTabCountIcon(MaterialColors.getColor(ctx, R.attr.colorOnBackground, "a")));
                }
            }
        }

        //Swaps the url edit and the blank url edit
        public final void setUrlEditVisible(boolean requested) {
            // Returns early when already in the requested state, so repeated touches and submits
            // do not move focus, toggle the keyboard or clear text again.
            if (requested && isUrlEditVisible()) {
                return;
            }
            if (!requested && !isUrlEditVisible()) {
                return;
            }

            // After a change exactly one of the two edits is visible, and both are emptied with
            // setUrlSilent at the end in either direction.
            startPageUrlEdit.setVisibility(requested ? View.VISIBLE : View.GONE);
            blankUrlEdit.setVisibility(requested ? View.GONE : View.VISIBLE);
            if (requested) {
                //Focus the url edit and show the keyboard
                startPageUrlEdit.requestFocus();
                KeyboardUtils.showKeyboard(startPageUrlEdit);
            } else {
                //Clear focus and hide the keyboard
                startPageUrlEdit.clearFocus();
                KeyboardUtils.hideKeyboard(startPageUrlEdit);
            }
            //Clear both edits
            startPageUrlEdit.setUrlSilent("");
            blankUrlEdit.setUrlSilent("");
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The overflow item builds a new BrowserMenuView on each click, anchored to the start
            // page toolbar; other items go to handleMenuAction.
            if (item.getItemId() == R.id.moreActionsMenu) {
                BrowserViewController controller = BrowserViewController.this;
                MaterialToolbar toolbar = startPageToolbar.toolbar;
                new BrowserMenuView(toolbar, controller.tabManager, controller.drawerController, controller).show();
                BrowserViewController.this.dismissUrlEdit();
                return true;
            }
            return BrowserViewController.this.handleMenuAction(item.getItemId());
        }

        /**
         * Registered with AdManager; loads one banner into the ad frame when ads become ready,
         * guarded by the same null check the constructor uses.
         */
        public class AdContainerHolder implements AdsListener {

            public AdController adController;
            public ViewGroup adFrame;

            public AdContainerHolder(View view) {
                this.adFrame = (ViewGroup) view.findViewById(R.id.adContainerAdFrame);
            }

            @Override
            public void onAdsReady() {
                if (adController == null) {
                    (adController = new BannerAdController(adFrame)).load();
                }
            }

        }

        //Opens the navigation drawer
        public class NavigationClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                MasterActivity activity = BrowserViewController.this.getHostActivity();
                activity.drawerLayout.openDrawer(activity.startDrawer, true);
                BrowserViewController.this.dismissUrlEdit();
            }

        }

        //Show the url edit when the user types something
        public class BlankUrlTextWatcher implements TextWatcher {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change at position 0 that removes and inserts nothing is ignored, so it does
                // not open the url edit.
                if (start == 0 && before == 0 && count == 0) {
                    return;
                }
                // Switches to the real edit first, then copies the typed text into it and puts the
                // cursor at its end.
                StartPageController.this.setUrlEditVisible(true);
                StartPageController.this.startPageUrlEdit.setText(s);
                StartPageController.this.startPageUrlEdit.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        }

        public class BlankUrlClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // gain focus and open keyboard
                StartPageController.this.setUrlEditVisible(true);
            }

        }

        //Hide the url edit when a search is submitted
        public class BlankUrlSubmitCallback implements SuggestionCallback {

            @Override
            public void onSubmit(String search) {
                StartPageController.this.setUrlEditVisible(false);
            }

        }

        //Hides the url edit when the start page is touched;
        //returns false to let the event propagate
        public class StartPageTouchListener implements View.OnTouchListener {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for each touch event of a gesture; after the first call hides the edit,
                // setUrlEditVisible returns at once.
                StartPageController.this.setUrlEditVisible(false);
                return false;
            }

        }

    }

    /**
     * Passed to the tab manager in onCreateView; it only holds a reference to the enclosing
     * controller.
     */
    public class DefaultTabStateListener implements TabStateListener {
        public final BrowserViewController controller = BrowserViewController.this;
    }

    /**
     * Passed to the tab manager in onCreateView alongside the tab state listener; it only holds a
     * reference to the enclosing controller.
     */
    public class DefaultUrlCallback implements UrlCallback {
        public final BrowserViewController controller = BrowserViewController.this;
    }

    /**
     * Added to the tab manager's load listeners; onResume and onPause also call
     * loadListeners.onStart and onStop.
     */
    public class DrawerStateListener implements ThumbnailLoader.ChangeListener {

        @Override
        public void onStart() {
            // Start refreshes the player sheet and the download button's visibility.
            BrowserViewController.this.overlayController.refresh();
            BrowserViewController.this.loadingBarController.updateVisibility();
        }

        @Override
        public void onStop() {
            // Stop also turns overlay mode off on the current web view before the button
            // visibility is updated.
            BrowserViewController.this.overlayController.refresh();
            DownloadButtonController downloadButton = BrowserViewController.this.loadingBarController;
            SearchableTab current = downloadButton.tabManager.getCurrentTab();
            if (current != null) {
                current.webView.setOverlayMode(false);
            }
            downloadButton.updateVisibility();
        }

    }

    //Keeps the tabs and the suggestions below the toolbar
    public class ToolbarOffsetListener implements BrowserTabManager.TabVisibilityListener {

        /**
         * Read once when the listener is created; onHide applies it as the top margin.
         */
        public int toolbarHeight = ResourceUtils.getDimensionPixelSize(R.dimen.toolbarHeight);

        @Override
        public void onShow() {
            // onShow drops both top margins to 0 and onHide sets both to the toolbar height, so
            // the tab area and suggestions move together.
            BrowserViewController.this.tabManager.setTopMargin(0);
            BrowserViewController.this.urlEditController.setTopMargin(0);
        }

        @Override
        public void onHide() {
            BrowserViewController.this.tabManager.setTopMargin(toolbarHeight);
            BrowserViewController.this.urlEditController.setTopMargin(toolbarHeight);
        }

    }

    /**
     * Added to the tab manager's page listeners; each event invalidates the options menu so the
     * tab count icon is rebuilt, then refreshes the bookmark state.
     */
    public class TabEventListener implements BrowserTabManager.TabEventListener {

        @Override
        public void onOpen() {
            BrowserViewController.this.refreshOptionsMenu();
            closeDrawerIfOpen(BrowserViewController.this);
        }

        @Override
        public void onClose() {
            BrowserViewController.this.refreshOptionsMenu();
            closeDrawerIfOpen(BrowserViewController.this);
        }

        @Override
        public void onSelect() {
            BrowserViewController.this.refreshOptionsMenu();
            closeDrawerIfOpen(BrowserViewController.this);
        }
    }

    //Hides the suggestions while a drawer slides
    public class ToolbarSlideListener extends DrawerLayout.SimpleDrawerListener {

        @Override
        public void onDrawerSlide(View view, float slideOffset) {
            // Fires repeatedly during a slide; each call closes the suggestions and hides the
            // keyboard.
            BrowserViewController.this.dismissUrlEdit();
        }

    }

    /**
     * Registered in onCreate for the whitelist-modified action; hands the changed hostname to
     * every open tab.
     */
    public class AdBlockWhitelistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again here although the filter was registered for only this
            // action.
            if (action != null && action.equals("ADBLOCK_WHITE_LIST_MODIFIED_MSG")) {
                BrowserTabManager manager = BrowserViewController.this.tabManager;
                Bundle extras = intent.getExtras();
                String hostname = "";
                if (extras != null) {
                    // A missing extras bundle or key leaves hostname as the empty string that is
                    // passed on to the tabs.
                    hostname = extras.getString("ADBLOCK_WHITE_LIST_MODIFIED_MSG_HOSTNAME_PARAM", "");
                }
                for (BrowserTab t : manager.tabs) {
                    // reloadIfUrl decides for each tab whether it reloads.
                    t.reloadIfUrl(hostname);
                }
            }
        }

    }
}
