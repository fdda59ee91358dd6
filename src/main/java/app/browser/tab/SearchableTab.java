/*
 * Presents one browser tab to the app by forwarding each BrowserTab call to currentTab, which may
 * be a PlaceholderTab until syncCurrentTab replaces it with a WebViewTab built by createTab. Calls
 * that need a real view (onResume, getWebView, getTabView, isEmptyPage) sync first. The class also
 * owns the tab's URL edit, which onResume adds to the shared toolbar and onPause removes, and a
 * find-in-page overlay whose field and buttons drive the current tab's search. The tab-switcher
 * card, a TabView, is built by getView in a portrait or landscape layout and retinted on resume
 * and pause.
 */
package app.browser.tab;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ScreenUtils;

import app.browser.BrowserTab;
import browser.view.BrowserViewController.DefaultUrlCallback;
import browser.view.BrowserViewController.UrlEditFocusListener;
import app.autocomplete.ThumbnailLoader;
import app.core.Throttle;
import app.download2.DownloadItem;
import app.drawable.TabLayoutParams;
import app.runner.MultiTaskRunnable;
import app.search.ToolbarHolder;
import app.ui.listeners.PlayerClickListener;
import app.ui.listeners.TrackSelectionClickListener;
import app.ui.listeners.VideoControlClickListener;
import app.util.MiscUtils;

import ads.util.AdsUtils;
import webview.WebViewFactory;
import app.startpage.StartPageListener;
import app.startpage.TabStateListener;
import browser.HistoryEntry;
import keyboard.KeyboardUtils;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;
import app.url.UrlCallback;

import java.util.List;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;
import webview.TabWebView;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

public class SearchableTab implements BrowserTab, app.browser.tab.ViewSource, tab.TabItem {

   /**
    * Receives every delegated call; it has to be set before any of them, since no method here
    * checks it for null.
    */
   public BrowserTab currentTab;

   /**
    * getView rebuilds the card only when this throttle's tryAcquire succeeds.
    */
   public Throttle throttle;

   public ThumbnailLoader.ChangeListener changeListener;

   /**
    * Handed, with tabStateListener, findListener, thumbnailSource and changeListener, to each
    * WebViewTab that createTab builds.
    */
   public WebViewFactory tabListener;
   public TabStateListener tabStateListener;
   public Activity activity;

   public View.OnClickListener closeClickListener;
   public View.OnClickListener tabClickListener;

   /**
    * Per-tab URL field, placed in the shared toolbar only between onResume and onPause.
    */
   public UrlEdit urlEdit;

   public View searchOverlay;
   /**
    * Writes match results into the overlay's labels and is given to each WebViewTab through
    * createTab.
    */
   public WebView.FindListener findListener;

   public ViewSnapshotter thumbnailSource;

   /**
    * Null until createTabView runs; TabInfo checks for that, but onResume, onPause and release do
    * not.
    */
   public TabView tabView;

   public ToolbarHolder container;

   // The current tab's WebView, as the browser view reaches it.
   public TabWebView webView;
   public TabInfo tabInfo = new TabInfo();

   public SearchableTab(Activity act, ToolbarHolder cont, WebViewFactory listener, TabStateListener stateListener,
                        UrlCallback urlCallback, ViewSnapshotter thumbnailSource,
                        ThumbnailLoader.ChangeListener changeListener, final View.OnClickListener tabClickListener,
                        View.OnClickListener closeClickListener) {

      activity = act;
      container = cont;
      tabListener = listener;
      tabStateListener = stateListener;
      this.thumbnailSource = thumbnailSource;
      this.changeListener = changeListener;
      this.tabClickListener = tabClickListener;
      this.closeClickListener = closeClickListener;

      throttle = new Throttle(5);

      // The callback must be a DefaultUrlCallback, whose controller supplies the toolbar context
      // and the edit's listeners; any other UrlCallback fails here with ClassCastException.
      DefaultUrlCallback cb = (DefaultUrlCallback) urlCallback;

      // Inflated without a parent; onResume supplies MarginLayoutParams when it adds the edit to
      // the toolbar.
      UrlEdit urlView = (UrlEdit) LayoutInflater
              .from(cb.controller.toolbarHolder.getContext())
              .inflate(R.layout.browser_vc_url_edit, null);

      UrlEditFocusListener clearListener = new UrlEditFocusListener();

      cb.controller.attachUrlEditListeners(urlView);

      // Set after the controller's listeners, and a View keeps only one focus-change listener, so
      // this one is the edit's listener from here on.
      urlView.setOnFocusChangeListener(clearListener);

      urlEdit = urlView;

      View searchOverlayView = LayoutInflater.from(act)
              .inflate(R.layout.browser_vc_search_toolbar_overlay, null);

      EditText searchText = (EditText) searchOverlayView.findViewById(R.id.search);
      searchText.addTextChangedListener(new SearchTextWatcher(this));

      // The cancel, previous and next buttons each get a listener that holds this tab.
      searchOverlayView.findViewById(R.id.cancelButton).setOnClickListener(new TrackSelectionClickListener(this));

      searchOverlayView.findViewById(R.id.prevButton).setOnClickListener(new VideoControlClickListener(this));
      searchOverlayView.findViewById(R.id.nextButton).setOnClickListener(new PlayerClickListener(this));

      searchOverlay = searchOverlayView;

      View matchView = searchOverlay.findViewById(R.id.matchNumberContainer);
      TextView currentMatch = (TextView) searchOverlay.findViewById(R.id.currentMatch);
      TextView numberOfMatches = (TextView) searchOverlay.findViewById(R.id.numberOfMatches);

      // The same three match views that resetSearch later empties and hides.
      findListener = new FindResultListener(matchView, currentMatch, numberOfMatches);
   }

   /**
    * cleanup and the plain delegates below forward without syncCurrentTab, so while currentTab is
    * a placeholder they get its no-op or default answers.
    */
   @Override
   public void cleanup() {
      currentTab.cleanup();
   }

   @Override
   public void cancelAll() {
      currentTab.cancelAll();
   }

   @Override
   public void onResume() {
      // The swap must come first so that the onResume below reaches a WebViewTab and not a
      // placeholder no-op.
      syncCurrentTab();

      currentTab.onResume();
      // Runs after currentTab.onResume so that updateColors reads isResumed in its new state;
      // tabView must already exist from an earlier getView.
      tabView.updateColors();

      ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Full width and wrapped height; onPause takes the edit out again.
      container.addCustomView(urlEdit, lp);

      requestFocus();
   }

   @Override
   public void release() {
      TabView tabView = this.tabView;
      // Posted to the screenshot view's message queue so it runs later on the UI thread, while the
      // title is set at once.
      tabView.screenShotView.post(new MultiTaskRunnable(tabView));
      tabView.titleView.setText(getTitle());
   }

   @Override
   public void onPause() {
      // The inner tab is paused before the retint, so updateColors reads isResumed after the
      // pause.
      currentTab.onPause();
      tabView.updateColors();

      ToolbarHolder toolbarHolder = container;
      UrlEdit urlEdit = this.urlEdit;
      // Removed from both the toolbar's view tree and the holder's customViews list, which undoes
      // the addCustomView from onResume.
      toolbarHolder.toolbarView.removeView(urlEdit);
      toolbarHolder.customViews.remove(urlEdit);

      // Any open search is closed when the tab leaves the foreground.
      resetSearch();
   }

   /**
    * Closes find-in-page: hides the keyboard, empties and hides the match labels, clears
    * highlights in the current tab and shows the toolbar again in place of the search view.
    */
   public void resetSearch() {
      KeyboardUtils.hideKeyboard((EditText) searchOverlay.findViewById(R.id.search));
      searchOverlay.findViewById(R.id.matchNumberContainer).setVisibility(View.GONE);
      ((TextView) searchOverlay.findViewById(R.id.currentMatch)).setText("");
      ((TextView) searchOverlay.findViewById(R.id.numberOfMatches)).setText("");

      // No sync happens here, so a placeholder takes this as a no-op.
      currentTab.clearMatches();

      container.searchView.setVisibility(View.GONE);
      container.toolbarView.setVisibility(View.VISIBLE);
      container.refreshToolbar();
   }

   /**
    * Replaces a placeholder with a WebViewTab built from its URL, its incognito flag as the private
    * flag, and its saved bundle. After the swap this does nothing. Only methods that need a real
    * view call it; the other calls reach the placeholder, which returns defaults.
    */
   public final void syncCurrentTab() {
      // Only a placeholder is replaced; a tab that is already real is kept, and the webView field
      // is refreshed in both cases.
      if (currentTab instanceof PlaceholderTab) {
         PlaceholderTab placeholderTab = (PlaceholderTab) currentTab;
         HistoryEntry entry = placeholderTab.tabState;
         // The placeholder's HistoryEntry gives the URL and incognito flag and its Bundle gives
         // the saved state; the placeholder itself is dropped.
         currentTab = createTab(entry.url, entry.incognito, placeholderTab.savedState);
      }
      // Every selection passes here, so webView always belongs to the selected tab.
      webView = (TabWebView) currentTab.getWebView();
   }

   @Override
   public boolean needsThumbnail() {
      return currentTab.needsThumbnail();
   }

   @Override
   public void reloadIfNeeded() {
      currentTab.reloadIfNeeded();
   }

   @Override
   public boolean isWebView(WebView _webView) {
      return currentTab.isWebView(_webView);
   }

   @Override
   public void findAll(String str) {
      currentTab.findAll(str);
   }

   @Override
   public void clearMatches() {
      currentTab.clearMatches();
   }

   @Override
   public boolean isEmptyPage(String url) {
      // Syncs first so that the answer comes from a real page and not the placeholder's constant
      // false.
      syncCurrentTab();
      return currentTab.isEmptyPage(url);
   }

   @Override
   public void findNext() {
      currentTab.findNext();
   }

   @Override
   public void setHidden(boolean value) {
      currentTab.setHidden(value);
   }

   @Override
   public void requestFocus() {
      // The URL edit gives up focus first so that the inner tab can take it.
      urlEdit.clearFocus();
      currentTab.requestFocus();
   }

   @Override
   public int getHistorySize() {
      return currentTab.getHistorySize();
   }

   @Override
   public boolean hasHistory() {
      return currentTab.hasHistory();
   }

   @Override
   public void goBack() {
      currentTab.goBack();
   }

   @Override
   public void addToHistory(String item) {
      currentTab.addToHistory(item);
   }

   @Override
   public void setUserAgent(String userAgent) {
      currentTab.setUserAgent(userAgent);
   }

   @Override
   public void reloadIfUrl(String url) {
      currentTab.reloadIfUrl(url);
   }

   @Override
   public boolean isPrivate() {
      return currentTab.isPrivate();
   }

   @Override
   public boolean isLoading() {
      return currentTab.isLoading();
   }

   @Override
   public void queueRequest(HttpRequest req) {
      currentTab.queueRequest(req);
   }

   @Override
   public void destroy() {
      currentTab.destroy();
   }

   @Override
   public Bitmap getSnapshot() {
      return currentTab.getSnapshot();
   }

   @Override
   public Bitmap getThumbnail() {
      return currentTab.getThumbnail();
   }

   @Override
   public void setThumbnail(Bitmap thumbnail) {
      currentTab.setThumbnail(thumbnail);
   }

   @Override
   public void loadHomePage() {
      currentTab.loadHomePage();
   }

   @Override
   public void setUrl(String url) {
      // The edit shows the URL only when AdsUtils.isNonBlankUrl accepts it, otherwise it is
      // left empty. The inner tab always gets the raw URL.
      urlEdit.setUrlSilent(AdsUtils.isNonBlankUrl(url) ? url : "");
      currentTab.setUrl(url);
   }

   @Override
   public StartPageListener getTabView() {
      // Needs the real tab because a placeholder returns null.
      syncCurrentTab();
      return currentTab.getTabView();
   }

   @Override
   public boolean isHidden() {
      return currentTab.isHidden();
   }

   @Override
   public boolean canGoForward() {
      return currentTab.canGoForward();
   }

   @Override
   public List<DownloadItem> getDownloads() {
      return currentTab.getDownloads();
   }

   @Override
   public void clearData() {
      currentTab.clearData();
   }

   @Override
   public void goForward() {
      currentTab.goForward();
   }

   @Override
   public String getUrl() {
      return currentTab.getUrl();
   }

   @Override
   public boolean canGoBack() {
      return currentTab.canGoBack();
   }

   @Override
   public void findPrevious() {
      currentTab.findPrevious();
   }

   @Override
   public void checkTabView() {
      currentTab.checkTabView();
   }

   @Override
   public void updateHistoryTitle(String content) {
      currentTab.updateHistoryTitle(content);
   }

   @Override
   public void loadUrl(String url) {
      currentTab.loadUrl(url);
   }

   @Override
   public boolean isResumed() {
      return currentTab.isResumed();
   }

   @Override
   public Bundle saveState() {
      return currentTab.saveState();
   }

   /**
    * Gives the new tab this wrapper's listeners, so its find results reach findListener, and it
    * shares thumbnailSource and changeListener.
    */
   public final WebViewTab createTab(String url, boolean isPrivate, Bundle savedState) {
      return new WebViewTab(url, isPrivate, savedState, tabListener, tabStateListener, findListener, thumbnailSource, changeListener);
   }

   @Override
   public String getTitle() {
      return currentTab.getTitle();
   }

   @Override
   public View getView() {
      // A new card is built only when the throttle allows; otherwise the existing tabView is
      // reused and must already be set.
      if (throttle.tryAcquire())
         createTabView();

      TabView tabView = this.tabView;
      // A card with no screenshot gets the screenshot task posted, and a card with no title gets
      // the current title, so a fresh card is filled in on first display.
      if (tabView.screenShotView.getDrawable() == null)
         tabView.screenShotView.post(new MultiTaskRunnable(tabView));
      if (tabView.titleView.getText().length() == 0)
         tabView.titleView.setText(getTitle());

      return tabView.rootView;
   }

   @Override
   public WebView getWebView() {
      // Any caller that asks for the WebView makes a placeholder become a WebViewTab.
      syncCurrentTab();
      return currentTab.getWebView();
   }

   /**
    * Tab-switcher card: it inflates a layout, looks up the title, screenshot, close and type
    * views, and lets subclasses choose the click target and any extra tinting.
    */
   public abstract class TabView {
      public final SearchableTab outer = SearchableTab.this;
      public View rootView;

      public TextView titleView;
      public View screenShotContainer;
      public ImageView screenShotView;

      public ImageView tabTypeIcon;
      public ImageView closeButton;

      public TabView(LayoutInflater inflater, int layoutId, final View.OnClickListener tabClickListener, View.OnClickListener closeClickListener) {
         // Inflated without a parent, so TabLayoutParams.DEFAULT supplies its layout params.
         rootView = inflater.inflate(layoutId, null);
         rootView.setLayoutParams(TabLayoutParams.DEFAULT);

         titleView = (TextView) rootView.findViewById(R.id.title);
         screenShotContainer = rootView.findViewById(R.id.screenShotContainer);
         screenShotView = (ImageView) screenShotContainer.findViewById(R.id.screenShot);
         closeButton = (ImageView) rootView.findViewById(R.id.closeTab);
         closeButton.setOnClickListener(closeClickListener);

         tabTypeIcon = (ImageView) rootView.findViewById(R.id.tabTypeIcon);
         // isPrivate comes from the current tab. For a placeholder this is its incognito flag.
         tabTypeIcon.setImageResource(isPrivate() ? R.drawable.ic_browser_tab_type_incognito : R.drawable.ic_browser_tab_type_normal);

         // getTabView and updateColors run inside this constructor, before subclass fields would
         // be set; both overrides use only views assigned above.
         getTabView().setOnClickListener(tabClickListener);

         updateColors();
      }

      public void updateColors() {
         // A resumed tab takes the theme's colorSecondary; any other takes the
         // on_background_secondary list. The same tint colors the title, the type icon, the
         // screenshot frame and the subclass extras.
         ColorStateList iconTint = currentTab.isResumed() ?
                 ColorStateList.valueOf(MiscUtils.resolveColor(rootView, R.attr.colorSecondary)) :
                 AppCompatResources.getColorStateList(rootView.getContext(), R.color.on_background_secondary);

         applyTint(iconTint);
         titleView.setTextColor(iconTint);
         ImageViewCompat.setImageTintList(tabTypeIcon, iconTint);

         screenShotContainer.setBackgroundColor(iconTint.getDefaultColor());
      }

      public abstract View getTabView();

      public abstract void applyTint(ColorStateList iconTint);
   }

   /**
    * Portrait card: the whole root view takes tab clicks, and the divider and close icon are also
    * tinted.
    */
   public class PortraitTabView extends TabView {
      public PortraitTabView(LayoutInflater inflater, final View.OnClickListener tabClickListener,
                      View.OnClickListener closeClickListener) {
         super(inflater, R.layout.browser_vc_tab_portrait, tabClickListener, closeClickListener);
      }

      @Override
      public View getTabView() {
         return rootView;
      }

      @Override
      public void applyTint(ColorStateList iconTint) {
         rootView.findViewById(R.id.tabDivider).setBackgroundColor(iconTint.getDefaultColor());
         ImageViewCompat.setImageTintList(closeButton, iconTint);
      }
   }

   /**
    * Landscape card: only the screenshot area takes tab clicks, and only the close icon gets the
    * extra tint.
    */
   public class LandscapeTabView extends TabView {
      public LandscapeTabView(LayoutInflater inflater, final View.OnClickListener tabClickListener,
                       View.OnClickListener closeClickListener) {
         super(inflater, R.layout.browser_vc_tab_landscape, tabClickListener, closeClickListener);
      }

      @Override
      public View getTabView() {
         return screenShotContainer;
      }

      @Override
      public void applyTint(ColorStateList iconTint) {
         // findViewById on a view matches the view itself when the id is its own, so this tints
         // the close button.
         ImageViewCompat.setImageTintList((ImageView) closeButton.findViewById(R.id.closeTab), iconTint);
      }
   }

   @Override
   public void fetchResource(HttpRequest req) {
      currentTab.fetchResource(req);
   }

   /**
    * What the WebView clients report about the page: the title and the icon. The history is kept
    * by the inner tab; the card shows the title and a fresh screenshot.
    */
   public class TabInfo {
      /**
       * The inner tab's history title is updated even when no card exists yet.
       */
      public void setTitle(String title) {
         updateHistoryTitle(title);
         if (tabView != null) {
            tabView.titleView.setText(title);
         }
      }

      /**
       * The bitmap is not stored; a card that exists is refreshed through release, which posts the
       * screenshot task again and resets the title.
       */
      public void setIcon(Bitmap icon) {
         if (tabView != null) {
            release();
         }
      }
   }

   public final void createTabView() {
      // Portrait layout when ScreenUtils.isPortrait() is true, landscape otherwise. A fresh card replaces any
      // earlier one.
      tabView = ScreenUtils.isPortrait() ?
              new PortraitTabView(LayoutInflater.from(activity), tabClickListener, closeClickListener) :
              new LandscapeTabView(LayoutInflater.from(activity), tabClickListener, closeClickListener);
   }
}
