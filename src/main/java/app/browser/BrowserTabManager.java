/*
 * Manages the open tabs and the views that show them. The tabs list gives the order, and each
 * tab's strip view sits at the same index in tabContainer. The current tab is not stored:
 * getCurrentTab looks up whichever tab owns the WebView at child 0 of browserContainer. Opening,
 * closing, restoring and selecting tabs all go through addTab and selectTab, and listener
 * notifications are posted to a Handler as TabActionTask and TabUpdateTask runnables. A polling
 * task and a layout listener run while the tab strip is shown, between startTabsView and
 * stopLayoutListener.
 */
package app.browser;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;


import androidx.appcompat.view.ActionMode;
import app.util.ScreenUtils;
import app.batch.TabBatch;
import app.browser.tab.CompositeLoadListener;
import app.browser.tab.CompositePageListener;
import app.browser.tab.CompositeProgressListener;
import app.browser.tab.PlaceholderTab;
import app.browser.tab.SearchableTab;
import app.browser.tab.ViewSnapshotter;
import webview.WebViewFactory;
import browser.view.BrowserViewController;
import app.core.SizedQueue;
import app.db.DaoProvider;
import app.download.store.TabStore;
import app.log.LogUtil;
import browser.HistoryEntry;
import app.runner.MultiTaskRunnable;
import app.search.ToolbarHolder;
import app.startpage.StartPageListener;
import app.startpage.TabStateListener;
import app.url.UrlCallback;

import promo.PromoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

import settings.AppSettings;

import webview.compat.CompatDelegate;

public class BrowserTabManager {

    public static final int DEFAULT_TAB;

    // This array list keeps track of the actual tab order
    public List<SearchableTab> tabs = new ArrayList<>();

    public MasterActivity activity;
    public ToolbarHolder browserFactory;
    public WebViewFactory tabCallback;
    public UrlCallback urlCallback;
    public TabStateListener tabStateListener;
    public CompositePageListener pageListeners;
    public CompositeProgressListener progressListeners;
    public CompositeLoadListener loadListeners;

    public View rootView;
    public ScrollView portraitScroll;
    public HorizontalScrollView landscapeScroll;
    public LinearLayout tabContainer;
    /**
     * Registered on tabContainer's view tree only while the tab strip is active; its attached flag
     * keeps startTabsView and stopLayoutListener from adding or removing it twice.
     */
    public TabLayoutListener layoutListener = new TabLayoutListener();
    public View tabDivider;

    public ActionMode actionMode;

    public FrameLayout browserContainer;
    public FrameLayout emptyContainer;

    public ViewSnapshotter snapshotter;
    public Handler handler = new Handler(PromoHelper.ensureLooper());
    /**
     * A single instance that reposts itself, so handler.removeCallbacks(pollTask) in
     * stopLayoutListener can cancel the pending run.
     */
    public Runnable pollTask = new TabPollTask();

    public SizedQueue recentQueue;

    /**
     * The container must hold the tab strip, browser and empty containers;
     * updateLayoutForOrientation runs last because it needs the scroll views, divider and activity
     * already set.
     */
    public BrowserTabManager(ToolbarHolder browserFactory, MasterActivity activity, View container,
            UrlCallback urlCallback, TabStateListener initialTab) {

        this.browserFactory = browserFactory;
        this.activity = activity;
        this.rootView = container.findViewById(R.id.tabsScrollViewContainer);
        this.portraitScroll = (ScrollView) rootView.findViewById(R.id.tabsPortraitScrollView);
        this.landscapeScroll = (HorizontalScrollView) rootView.findViewById(R.id.tabsLandscapeScrollView);
        this.tabDivider = rootView.findViewById(R.id.tabsToolbarDivider);
        this.browserContainer = (FrameLayout) container.findViewById(R.id.browserViewContainer);
        this.emptyContainer = (FrameLayout) container.findViewById(R.id.emptyViewContainer);
        this.urlCallback = urlCallback;
        this.tabStateListener = initialTab;
        this.snapshotter = new ViewSnapshotter(rootView, browserContainer, emptyContainer);

        this.pageListeners = new CompositePageListener();
        this.progressListeners = new CompositeProgressListener();
        this.loadListeners = new CompositeLoadListener();
        this.recentQueue = new SizedQueue(5);
        updateLayoutForOrientation();
    }

    public void setTopMargin(int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // Only the top margin changes; the left, right and bottom margins are carried over from
        // the current params.
        params.setMargins(params.leftMargin, height, params.rightMargin, params.bottomMargin);
        rootView.setLayoutParams(params);
    }

    public final void updateLayoutForOrientation() {
        boolean portrait = ScreenUtils.isPortrait();
        if (portrait) {
            switchTabLayout(portraitScroll, R.id.tabsPortraitContainer, landscapeScroll);
        } else {
            switchTabLayout(landscapeScroll, R.id.tabsLandscapeContainer, portraitScroll);
        }
    }

    public final void switchTabLayout(View scrollView, int layoutId, View other) {
        // A view can have only one parent, so the tab views are removed from the old orientation's
        // container before they are added to the new one; adding them while still attached would
        // throw.
        if (tabContainer != null) {
            tabContainer.removeAllViews();
        }
        tabContainer = (LinearLayout) scrollView.findViewById(layoutId);
        for (SearchableTab tab : tabs) {
            tabContainer.addView(tab.getView());
        }
        scrollView.setVisibility(View.VISIBLE);
        other.setVisibility(View.GONE);
        updateDividerVisibility();
    }

    public final void updateDividerVisibility() {
        boolean visible = false;
        View divider = tabDivider;
        Configuration config = activity.getResources().getConfiguration();
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean dark = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // The divider shows only in landscape, and then only under night mode or while the start
        // page container is visible; in portrait it is always hidden.
        if (landscape && (dark || isEmptyViewVisible())) {
            visible = true;
        }
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void openHomeTab() {
        openTabWithUrl(AppSettings.getStartPage());
    }

    /**
     * Adds the tab with isPrivate true; because addTab appends, index tabs.size() - 1 is the new
     * tab, which is then made current before the strip closes.
     */
    public void openNewTab(String url) {
        addTab(url, true, null);
        selectTab(tabs.size() - 1);
        hideTabsView();
        scheduleRefresh();
    }

    /**
     * Same sequence as openNewTab, but with isPrivate false.
     */
    public void openTabWithUrl(String url) {
        addTab(url, false, null);
        selectTab(tabs.size() - 1);
        hideTabsView();
        scheduleRefresh();
    }

    /**
     * Creates the tab with its real page through createTab and appends its strip view, keeping
     * tabs and tabContainer in the same order; it does not select the tab.
     */
    public final void addTab(String url, boolean isPrivate, Bundle savedInstanceState) {
        SearchableTab tab = new SearchableTab(activity, browserFactory, tabCallback,
                tabStateListener, urlCallback, snapshotter, loadListeners, onTabClick, onTabClose);
        tab.currentTab = tab.createTab(url, isPrivate, savedInstanceState);
        tab.createTabView();
        tabs.add(tab);
        tabContainer.addView(tab.getView());
    }

    public View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the clicked tab by comparing strip views; when nothing matches, pos ends at
            // tabs.size(), selectTab ignores it, and the strip still closes.
            int pos;
            for (pos = 0; pos < tabs.size(); pos++)
                if (tabs.get(pos).tabView.getTabView() == v)
                    break;
            selectTab(pos);
            hideTabsView();

            final BrowserTabManager browser = BrowserTabManager.this;
            final Handler handler = new Handler(PromoHelper.ensureLooper());
            handler.post(new TabActionTask(browser, 0));
        }
    };

    public View.OnClickListener onTabClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the tab that owns the close button; with no match, removePosition ends at
            // tabs.size() and the range check skips the removal.
            int removePosition;
            for (removePosition = 0; removePosition < tabs.size(); removePosition++)
                if (tabs.get(removePosition).tabView.closeButton == v)
                    break;
            if (removePosition >= 0 && removePosition < tabs.size()) {

                SearchableTab currentTab = getCurrentTab();
                BrowserTab removeTab = tabs.get(removePosition);
                // Closing the current tab first selects its right neighbour, or its left one when
                // it is last; closing index 2 of 3 selects index 1. A lone tab is only paused,
                // since no other tab can take its place.
                if (removeTab == currentTab) {
                    if (tabs.size() > 1) {
                        int position;
                        if (removePosition < tabs.size() - 1) {
                            position = removePosition + 1;
                        } else {
                            position = removePosition - 1;
                        }
                        selectTab(position);
                    } else {
                        removeTab.onPause();
                    }
                }

                // The tab is destroyed before its view and list entry are removed, and the close
                // notification (pageListeners.onClose) is posted after the removal.
                removeTab.destroy();
                tabContainer.removeView(tabs.get(removePosition).getView());
                tabs.remove(removePosition);

                final BrowserTabManager browser = BrowserTabManager.this;
                final Handler handler = new Handler(PromoHelper.ensureLooper());
                handler.post(new TabUpdateTask(browser, 1));
            }
            // An empty list is refilled with a home tab, so closing the last tab leaves one fresh
            // tab.
            if (tabs.isEmpty())
                openHomeTab();
        }
    };

    /**
     * Handles the tab strip's action mode menu; items it does not know return false.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.addIncognitoTab) {
                openNewTab(AppSettings.getStartPage());
                return true;
            }
            if (itemId == R.id.addTab) {
                openHomeTab();
                return true;
            }
            if (itemId == R.id.removeAllTabs) {
                // Only the current tab is paused before every tab is destroyed. The strip and list
                // are then cleared, a close notification is posted, and a home tab is opened so
                // one tab remains.
                SearchableTab currentTab = getCurrentTab();
                for (BrowserTab tab : tabs) {
                    if (tab == currentTab) {
                        tab.onPause();
                    }
                    tab.destroy();
                }
                tabContainer.removeAllViews();
                tabs.clear();

                final BrowserTabManager browser = BrowserTabManager.this;
                final Handler handler = new Handler(PromoHelper.ensureLooper());
                handler.post(new TabUpdateTask(browser, 1));
                openHomeTab();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            hideTabsView();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.browser_vc_tabs_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };

    public boolean isTabsVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public final void scheduleRefresh() {
        new Handler(PromoHelper.ensureLooper()).post(new MultiTaskRunnable(this));
    }

    public void refreshCurrentTab() {
        final SearchableTab tab = getCurrentTab();
        if (tab != null) {
            tab.reloadIfNeeded();
        }
    }

    /**
     * Linear search that asks each tab whether it owns the WebView; returns null when no tab does.
     */
    public final SearchableTab findTabForView(WebView container) {
        for (int i = 0; i < tabs.size(); i++)
            if (tabs.get(i).currentTab.isWebView(container))
                return tabs.get(i);
        return null;
    }

    /**
     * Snapshots every tab in list order, using its index as the entry id. The selected tab, and
     * any tab that still needs a thumbnail, gets a null thumbnail and orientation 0; the other
     * tabs carry their thumbnail and the current screen orientation.
     */
    public final List<HistoryEntry> buildTabStates() {
        List<HistoryEntry> tabStates = new ArrayList<>(tabs.size());
        SearchableTab currentTab = getCurrentTab();
        for (int i = 0; i < tabs.size(); i++) {
            SearchableTab tab = tabs.get(i);

            boolean selected = false;

            if (tab == currentTab) {
                selected = true;
            }
            HistoryEntry entry = null;
            if (tab.needsThumbnail() || selected) {
                entry = new HistoryEntry(i, tab.getTitle(), tab.getUrl(), selected, tab.isPrivate(), null, 0);
            } else {
                Bitmap thumbnail = tab.getThumbnail();
                entry = new HistoryEntry(i, tab.getTitle(), tab.getUrl(), selected, tab.isPrivate(), thumbnail,
                        ScreenUtils.getOrientation());
            }
            tabStates.add(entry);
        }
        return tabStates;
    }

    /**
     * An empty browserContainer means there is no current tab. Otherwise the cast assumes its
     * first child is a WebView.
     */
    public final SearchableTab getCurrentTab() {
        if (browserContainer.getChildCount() <= 0)
            return null;
        WebView container = (WebView) browserContainer.getChildAt(0);
        return findTabForView(container);
    }

    public String getCurrentUrl() {
        if (hasTabs())
            return getCurrentTab().getUrl();
        return "";
    }

    public boolean canGoBackCurrent() {
        SearchableTab tab = getCurrentTab();
        return tab != null && tab.currentTab.canGoBack();
    }

    public boolean hasTabs() {
        return tabs.size() > 0;
    }

    /**
     * Nothing can be bookmarked without a tab or while the start page is shown.
     */
    public boolean isBookmarkingBlocked() {
        return !hasTabs() || isEmptyViewVisible();
    }

    /**
     * Like loadUrlInCurrent, for the given tab, which must be the current one: the start page
     * container and the progress follow the URL.
     */
    public void loadUrl(SearchableTab tab, String url) {
        tab.currentTab.loadUrl(url);
        tab.currentTab.requestFocus();
        updateAfterLoad(tab, url);
    }

    public boolean hasCurrentTab() {
        return getCurrentTab() != null;
    }

    /**
     * True when the current tab has found media on its page.
     */
    public boolean isDownloadAvailable() {
        SearchableTab tab = getCurrentTab();
        return tab != null && tab.hasHistory();
    }

    public void hideTabsView() {
        if (isTabsVisible()) {
            // The strip is hidden before actionMode.finish(), whose onDestroyActionMode calls back
            // into this method; the nested call then finds the strip hidden and does nothing.
            rootView.setVisibility(View.GONE);
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            MasterActivity activity = this.activity;
            activity.drawerLayout.setDrawerLockMode(0, activity.startDrawer);
            activity.onTabsViewHidden();

            // Polling and the layout listener stop with the strip; startTabsView restarts them.
            stopLayoutListener();
        }
    }

    public boolean isCurrentLoading() {
        return hasTabs() && getCurrentTab().isPrivate();
    }

    public boolean isEmptyViewVisible() {
        return emptyContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Recreates tabs from saved entries, pairing each entry by index with a saved instance Bundle
     * taken from CompatDelegate. Only the selected entry becomes a full tab through addTab; the
     * others become PlaceholderTab objects holding their entry and Bundle. Finally the selected
     * index is made current, or index 0 when no entry is marked selected.
     */
    public final void restoreTabs(List<HistoryEntry> tabStates) {
        int count = tabStates.size();
        CompatDelegate delegate = CompatDelegate.getInstance();
        List<Bundle> restoredInstanceStates = delegate.hasEntry("WEB_BROWSER_VC_BROWSER_TAB_STATES")
                ? (List<Bundle>) delegate.takeRequired("WEB_BROWSER_VC_BROWSER_TAB_STATES")
                : Collections.<Bundle>emptyList();
        // If the Bundles don't match the entries one for one, all of them are dropped and every
        // tab is restored without saved state.
        if (restoredInstanceStates.size() != count) {
            restoredInstanceStates = Collections.emptyList();
        }
        int selectedTab = 0;
        for (int i = 0; i < tabStates.size(); i++) {
            HistoryEntry tabState = tabStates.get(i);
            Bundle savedInstanceState = null;
            if (i < restoredInstanceStates.size()) {
                savedInstanceState = restoredInstanceStates.get(i);
            }
            if (tabState.selected) {
                addTab(tabState.url, tabState.incognito, savedInstanceState);
                // If several entries are marked selected, each becomes a full tab and the last one
                // is selected.
                selectedTab = i;
            } else {
                SearchableTab tab = new SearchableTab(activity, browserFactory, tabCallback, tabStateListener,
                        urlCallback, snapshotter, loadListeners, onTabClick, onTabClose);
                tab.currentTab = new PlaceholderTab(tabState, savedInstanceState, snapshotter);
                tab.createTabView();
                tabs.add(tab);
                tabContainer.addView(tab.getView());
            }
        }

        selectTab(selectedTab);
        hideTabsView();
        scheduleRefresh();
    }

    /**
     * Does nothing for an out-of-range position or when that tab is already current. Otherwise it
     * pauses the old tab and puts the new tab's WebView into browserContainer, which is what makes
     * it current for getCurrentTab. It puts the tab's start page view, if any, into
     * emptyContainer, then resumes the tab.
     */
    public final void selectTab(int position) {
        SearchableTab existingTab = getCurrentTab();
        if (position >= 0 && position < tabs.size() && tabs.get(position) != existingTab) {
            if (existingTab != null) {
                existingTab.onPause();
            }
            BrowserTab tab = tabs.get(position);
            browserContainer.removeAllViews();
            browserContainer.addView(tab.getWebView());
            BrowserTab startPageTab = tabs.get(position);
            emptyContainer.removeAllViews();
            StartPageListener startPageListener = startPageTab.getTabView();
            if (startPageListener != null) {
                // The start page listener must be a BrowserViewController.StartPageController,
                // because its startPageView is the view that gets shown.
                emptyContainer.addView(((BrowserViewController.StartPageController) startPageListener).startPageView);
            }

            tabs.get(position).onResume();

            SearchableTab tab1 = tabs.get(position);

            String url = tab1.getUrl();
            tab1.syncCurrentTab();

            // For an empty page, the start page container and the tab overlay are shown and
            // progressListeners.onHide is posted. For any other page, both are hidden and
            // progressListeners.onShow is posted.
            if (tab1.currentTab.isEmptyPage(url)) {
                emptyContainer.setVisibility(View.VISIBLE);
                tab1.container.showOverlay();

                final BrowserTabManager browser = this;
                final Handler tabhandler = new Handler(PromoHelper.ensureLooper());
                tabhandler.post(new TabActionTask(browser, 1));
            } else {
                emptyContainer.setVisibility(View.GONE);
                tab1.container.hideOverlay();

                final BrowserTabManager browser = this;
                final Handler tabhandler = new Handler(PromoHelper.ensureLooper());
                tabhandler.post(new TabUpdateTask(browser, 0));
            }
            updateDividerVisibility();
        }
    }

    /**
     * Loads the URL into the current tab and applies the same start page and progress update as
     * updateAfterLoad; with no current tab it does nothing.
     */
    public void loadUrlInCurrent(String url) {
        SearchableTab tab = getCurrentTab();
        if (tab != null) {
            tab.currentTab.loadUrl(url);
            tab.currentTab.requestFocus();
            tab.syncCurrentTab();

            if (tab.currentTab.isEmptyPage(url)) {
                emptyContainer.setVisibility(View.VISIBLE);
                tab.container.showOverlay();

                final BrowserTabManager browser = this;
                final Handler tabhandler = new Handler(PromoHelper.ensureLooper());
                tabhandler.post(new TabActionTask(browser, 1));
            } else {
                emptyContainer.setVisibility(View.GONE);
                tab.container.hideOverlay();

                final BrowserTabManager browser = this;
                final Handler tabhandler = new Handler(PromoHelper.ensureLooper());
                tabhandler.post(new TabUpdateTask(browser, 0));
            }
            updateDividerVisibility();
        }
    }


    /**
     * Cancels the pending poll run and detaches the layout listener; the attached flag is cleared
     * only if the view tree observer is still alive to remove it from.
     */
    public final void stopLayoutListener() {
        TabLayoutListener layoutListener = this.layoutListener;
        if (layoutListener.attached) {
            handler.removeCallbacks(pollTask);
            TabLayoutListener listener = this.layoutListener;
            if (listener.attached) {
                if (tabContainer.getViewTreeObserver().isAlive()) {
                    tabContainer.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(listener);
                    listener.attached = false;
                }
            }
        }
    }

    /**
     * Starts polling at once and registers the layout listener; while the listener is marked
     * attached, repeat calls do not start a second poll loop.
     */
    public final void startTabsView() {
        TabLayoutListener layoutListener = this.layoutListener;
        if (!layoutListener.attached) {
            handler.post(pollTask);
            TabLayoutListener listener = this.layoutListener;
            if (!listener.attached) {
                if (tabContainer.getViewTreeObserver().isAlive()) {
                    tabContainer.getViewTreeObserver()
                            .addOnGlobalLayoutListener(listener);
                    listener.attached = true;
                }
            }
        }
    }

    public void pauseAllTabs() {
        for (BrowserTab tab : tabs) {
            tab.onPause();
        }
    }

    /**
     * Writes the tab list to storage only when tab saving is enabled. The DAO is cleared first.
     * Then each entry whose id is not yet in tabsById is copied into the map and queued as a
     * SaveTabTask, and the batch is submitted only if it has work.
     */
    public final void publishTabs() {
        if (!AppSettings.isSaveTabs())
            return;

        DaoProvider.getTabDao().clearTabs();

        TabStore store = DaoProvider.getTabDao();
        List<HistoryEntry> tabs = buildTabStates();
        // Holding the store's monitor keeps the tabsById check, the insert and the batch build
        // together for any other code that synchronizes on the same store.
        synchronized (store) {
            TabBatch batch = new TabBatch();

            for (HistoryEntry tab : tabs) {
                if (!store.tabsById.containsKey(tab.id)) {
                    final HistoryEntry t = tab.copy();
                    store.tabsById.put(tab.id, t);
                    batch.operations.add(new TabStore.SaveTabTask(t));
                }
            }

            if (batch.hasItems()) {
                store.writeQueue.submit(batch);
            }
        }
    }


    /**
     * Syncs the tab, then shows the start page container with onHide posted for an empty page, or
     * hides it with onShow posted otherwise. The divider is updated last because it depends on the
     * start page container's visibility.
     */
    public final void updateAfterLoad(SearchableTab tab, String url) {
        tab.syncCurrentTab();

        if (tab.currentTab.isEmptyPage(url)) {
            emptyContainer.setVisibility(View.VISIBLE);
            tab.container.showOverlay();

            final BrowserTabManager browser = this;
            final Handler tabhandler = new Handler(PromoHelper.ensureLooper());
            tabhandler.post(new TabActionTask(browser, 1));
        } else {
            emptyContainer.setVisibility(View.GONE);
            tab.container.hideOverlay();

            final BrowserTabManager browser = this;
            final Handler tabhandler = new Handler(PromoHelper.ensureLooper());
            tabhandler.post(new TabUpdateTask(browser, 0));
        }
        updateDividerVisibility();
    }

    public interface TabEventListener {
        void onOpen();

        void onClose();

        void onSelect();
    }

    /**
     * Releases every tab whenever tabContainer's size changes between layout passes; if the size
     * is unchanged, nothing happens. Since the stored size starts at 0×0, the first layout with a
     * real size counts as a change.
     */
    public class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public boolean attached = false;
        public int lastWidth = 0;
        public int lastHeight = 0;

        public boolean isActive() {
            return attached;
        }

        @Override
        public void onGlobalLayout() {
            if (lastWidth != tabContainer.getWidth() || lastHeight != tabContainer.getHeight()) {
                lastWidth = tabContainer.getWidth();
                lastHeight = tabContainer.getHeight();
                for (SearchableTab tab : tabs) {
                    tab.release();
                }
            }
        }
    }

    public class TabPollTask implements Runnable {
        @Override
        public void run() {
            // The next run is queued before any other work, which keeps a 1000 ms loop going until
            // stopLayoutListener removes pollTask.
            handler.postDelayed(pollTask, 1000);
            SearchableTab currentTab = getCurrentTab();
            if (currentTab != null) {
                currentTab.release();
            }

            int defaultTab = DEFAULT_TAB;
            String v = LogUtil.prefix;
            v  += "d";
        }
    }

    public interface TabVisibilityListener {
        void onShow();

        void onHide();
    }

    static {
        DEFAULT_TAB = 0;
    }

}
