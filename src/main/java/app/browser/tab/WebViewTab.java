/*
 * Wraps one WebView as a browser tab, pairing it with an optional start-page controller shown for
 * blank URLs, a snapshotter for previews and a thumbnail loader whose fetcher probes page
 * resources. loadUrl normalizes a URL, loads it, stores it in currentUrl and updates the web
 * view's page host; for blank URLs, focus, back navigation and snapshots go to the start page
 * instead. onResume and onPause toggle the web view and the resumed flag, which gates loader
 * change events through ForwardingListener. History writes lock the shared store and are persisted
 * by its write queue.
 */
package app.browser.tab;

import app.autocomplete.ThumbnailLoader;
import app.browser.BrowserTab;
import app.db.DaoProvider;
import app.download.store.HistoryStore;
import app.download2.DownloadItem;
import app.manifest.FetchResult;
import app.manifest.KnownExtensions;
import app.manifest.RequestLoader;
import app.manifest.ResolveTask;
import app.manifest.UrlRewriter;
import app.search2.ClientHolder;
import app.tutorial.DarkModeHelper;
import app.tutorial.UnsupportedSiteDetector;
import app.tutorial.UrlFileNames;
import app.util.ResourceUtils;
import app.util.VideoPlayerUtils;

import ads.AdManager;
import adunit.AdController;
import ads.util.AdsUtils;
import concurrent.ExecutorHolder;
import filter.SuggestionsFilter;
import app.model.tabs.TabGroup;
import page.PageHost;
import settings.AppSettings;
import browser.view.BrowserViewController;
import browser.view.BrowserViewController.StartPageController;
import browser.SuggestionItem;
import app.startpage.StartPageListener;
import app.startpage.TabStateListener;
import urls.UrlParts;
import app.url.UrlUtils;
import webview.TabWebView;
import webview.WebViewFactory;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import valnonix.apps.libcommon.http.HttpRequest;

public class WebViewTab implements BrowserTab {
   /**
    * Last stored preview; cleared by setUrl so an image from the previous page is not kept for the
    * new one.
    */
   public Bitmap thumbnail;
   /**
    * Gates ForwardingListener: loader events reach the delegate only while true.
    */
   public boolean resumed = false;
   /**
    * Guards onResume and onPause so repeated calls act only once per transition.
    */
   public boolean attached = false;
   public boolean privateMode;
   public TabWebView webView;
   public StartPageListener tabView;
   public ViewSnapshotter snapshotter;
   public ThumbnailLoader.ChangeListener listener;
   public ThumbnailLoader loader;
   public boolean hidden;
   /**
    * URL last set through loadUrl, setUrl or the constructor; blank-page checks use it instead of
    * the web view's URL.
    */
   public String currentUrl;

   public WebViewTab(String url, boolean privateMode, Bundle state, WebViewFactory factory, TabStateListener tabViewFactory, WebView.FindListener findListener, ViewSnapshotter snapshotter, ThumbnailLoader.ChangeListener changeListener) {
      this.privateMode = privateMode;
      TabWebView view;
      // Saved state takes precedence over url; the web view is then restored from the bundle with
      // no URL.
      if (state != null) {
         view = factory.create((String)null, state, privateMode);
      } else {
         view = factory.create(url, (Bundle)null, privateMode);
      }

      view.setFindListener(findListener);
      this.webView = view;
      // The factory must be the default implementation; any other type fails here with
      // ClassCastException.
      BrowserViewController.DefaultTabStateListener viewFactory = (BrowserViewController.DefaultTabStateListener)tabViewFactory;
      StartPageController controller = viewFactory.controller.new StartPageController();
      // Registered weakly, so the tab manager's listener list does not keep the controller
      // reachable once the tab lets go of it.
      viewFactory.controller.tabManager.pageListeners.weakListeners.add(new WeakReference(controller));
      this.tabView = controller;
      this.snapshotter = snapshotter;
      // Wrapped so loader events are forwarded only while the tab is resumed.
      this.listener = new ForwardingListener(changeListener);
      this.loader = new ThumbnailLoader(this.listener);
      this.hidden = false;
      this.currentUrl = this.normalizeUrl(url);
   }

   @Override
   public String getUrl() {
      String pageUrl;
      // On the start page the web view's own URL is ignored.
      if (this.isEmptyPage(this.currentUrl)) {
         pageUrl = "";
      } else {
         pageUrl = this.webView.getUrl();
      }

      String result = pageUrl;
      // Whatever AdsUtils.isNonBlankUrl rejects is reported as "about:blank".
      if (!AdsUtils.isNonBlankUrl(pageUrl)) {
         result = "about:blank";
      }

      return result;
   }

   @Override
   public void findAll(String text) {
      this.webView.findAllAsync(text);
   }

   @Override
   public void cancelAll() {
      // Cancels tasks with interruption and empties every queue in the fetcher and in the loader,
      // then sends a stop event through the loader's listener.
      ThumbnailLoader thumbnailLoader = this.loader;
      RequestLoader fetcher = thumbnailLoader.fetcher;
      fetcher.requests.clear();
      fetcher.pendingRequests.clear();
      fetcher.loadedUrls.clear();
      for (ResolveTask task : fetcher.tasks) {
         task.cancel(true);
      }

      fetcher.tasks.clear();
      for (RequestLoader.RequestTask task : fetcher.asyncTasks) {
         task.cancel(true);
      }

      fetcher.asyncTasks.clear();
      for (ThumbnailLoader.LoadTask task : thumbnailLoader.tasks) {
         task.cancel(true);
      }

      thumbnailLoader.tasks.clear();
      thumbnailLoader.pending.clear();
      thumbnailLoader.listener.onStop();
   }

   @Override
   public void goForward() {
      this.webView.goForward();
   }

   @Override
   public StartPageListener getTabView() {
      return this.tabView;
   }

   @Override
   public void clearMatches() {
      this.webView.clearMatches();
   }

   @Override
   public boolean isPrivate() {
      return this.privateMode;
   }

   @Override
   public boolean canGoForward() {
      return this.webView.canGoForward();
   }

   @Override
   public void addToHistory(String title) {
      // Entries are built from the normalized original URL, with its host as the name and -1 as
      // the initial count, replaced below.
      String url = UrlParts.normalize(this.webView.getOriginalUrl());
      if (this.shouldRecord(url)) {
         HistoryStore store = DaoProvider.getBookmarkListDao();
         SuggestionItem item = new SuggestionItem(UrlUtils.getHost(url), url, -1);
         // Locking the shared store keeps the containment check, counter increment and insert
         // atomic with respect to other writers that also lock it.
         synchronized(store) {
            if (AppSettings.isHistoryEnabled() && !store.history.tabs.contains(item)) {
               // Takes the next value of a static sequence, so later visits get larger numbers.
               item.count = HistoryStore.nextOrderNumber++;
               TabGroup history = store.history;
               if (!history.tabs.contains(item)) {
                  history.tabs.add(item.copy());
               }

               // The in-memory list is updated first; persistence happens on the store's write
               // queue, then the history is trimmed.
               store.writeQueue.submit(new HistoryStore.InsertHistoryTask(item));
               store.trimHistory();
            }
         }
      }

   }

   @Override
   public void findPrevious() {
      this.webView.findNext(false);
   }

   @Override
   public boolean isHidden() {
      return this.hidden;
   }

   @Override
   public boolean isEmptyPage(String url) {
      // True only while a start-page controller exists; after destroy nulls it, blank URLs are no
      // longer treated as empty pages.
      return this.tabView != null && AdsUtils.isBlankUrl(url);
   }

   @Override
   public void reloadIfNeeded() {
      if (!AdsUtils.isBlankUrl(this.currentUrl)) {
         this.webView.reload();
      }

   }

   @Override
   public boolean isResumed() {
      return this.resumed;
   }

   @Override
   public List<DownloadItem> getDownloads() {
      // Returns the loader's live pending list, not a copy.
      return this.loader.pending;
   }

   public final String normalizeUrl(String url) {
      // Null passes through; a relative URL is made absolute first, and anything blank afterwards
      // is replaced by the bundled empty.html asset.
      if (url == null) {
         return null;
      } else {
         String withScheme = url;
         if (!UrlUtils.isAbsoluteUrl(url)) {
            withScheme = UrlUtils.toAbsoluteUrl(url);
         }

         url = withScheme;
         if (AdsUtils.isBlankUrl(withScheme)) {
            url = "file:///android_asset/empty.html";
         }

         return url;
      }
   }

   // Only non-private http pages that no suggestions filter matches are recorded.
   public final boolean shouldRecord(String url) {
      boolean enabled = AppSettings.isHistoryEnabled();
      if (enabled && !this.privateMode && UrlUtils.isHttpUrl(url) && !AdsUtils.isBlankUrl(url)) {
         Iterator iterator = ((List)ClientHolder.client.filters).iterator();
         boolean matched = false;
         while(iterator.hasNext()) {
            if (((SuggestionsFilter)iterator.next()).matches(url)) {
               matched = true;
               break;
            }
         }

         return !matched;
      }

      return false;
   }

   @Override
   public void setUrl(String url) {
      // Unlike loadUrl, the URL is neither normalized nor loaded; only pending fetches, the
      // thumbnail and the page host are reset.
      this.cancelAll();
      this.currentUrl = url;
      this.thumbnail = null;
      PageHost host = this.webView.host;
      if (host != null) {
         host.updateForUrl(url);
      }

   }

   @Override
   public Bundle saveState() {
      Bundle state = new Bundle();
      this.webView.saveState(state);
      // Returns null when the web view wrote nothing, so callers can tell there is no state to
      // restore.
      return state.size() <= 0 ? null : state;
   }

   @Override
   public void clearData() {
      this.webView.clearCache(true);
      this.webView.clearFormData();
      this.webView.clearHistory();
      this.webView.clearMatches();
      this.webView.clearSslPreferences();
   }

   @Override
   public void checkTabView() {
      StartPageListener view = this.tabView;
      if (view != null) {
         Objects.requireNonNull(view);
      }

   }

   @Override
   public void destroy() {
      // Private tabs wipe cache, form data, history and SSL choices before the web view is
      // destroyed.
      if (this.privateMode) {
         this.clearData();
      }

      this.webView.destroy();
      StartPageListener view = this.tabView;
      if (view != null) {
         // Releases the start page's ad controller and unregisters its holder from the ad manager;
         // nulling tabView makes later empty-page checks false.
         StartPageController.AdContainerHolder holder = ((StartPageController)view).adContainer;
         AdController adController = holder.adController;
         if (adController != null) {
            adController.destroy();
         }

         AdManager.getInstance().listeners.remove(holder);
         this.tabView = null;
      }

   }

   @Override
   public void onPause() {
      // Only an attached tab is paused; private tabs clear their data on every pause, not just on
      // destroy.
      if (this.attached) {
         this.webView.onPause();
         this.resumed = false;
         if (this.privateMode) {
            this.clearData();
         }

         this.attached = false;
      }

   }

   @Override
   public void updateHistoryTitle(String title) {
      String url = UrlParts.normalize(this.webView.getOriginalUrl());
      if (this.shouldRecord(url)) {
         HistoryStore store = DaoProvider.getBookmarkListDao();
         synchronized(store) {
            SuggestionItem found = store.history.findByName(url);
            SuggestionItem copy;
            if (found != null) {
               copy = found.copy();
            } else {
               copy = null;
            }

            // Only an existing entry with a different title is changed: the live entry gets the
            // new title and an update is queued for persistence.
            if (copy != null && !copy.title.equals(title)) {
               SuggestionItem item = store.history.findByName(url);
               if (item != null) {
                  item.title = title;
               }

               store.writeQueue.submit(new HistoryStore.UpdateHistoryTitleOp(url, title));
            }
         }
      }

   }

   @Override
   public void loadHomePage() {
      // Loads unless both the current URL and the normalized start page are blank.
      String homePage = this.normalizeUrl(AppSettings.getStartPage());
      if (AdsUtils.isNonBlankUrl(this.currentUrl) || AdsUtils.isNonBlankUrl(homePage)) {
         this.loadUrl(homePage);
      }

   }

   @Override
   public String getTitle() {
      // Start pages report about:blank; a null web view title becomes an empty string.
      if (!this.isEmptyPage(this.currentUrl)) {
         String title = this.webView.getTitle();
         return title == null ? "" : title;
      }

      return "about:blank";
   }

   @Override
   public WebView getWebView() {
      return this.webView;
   }

   @Override
   public void setThumbnail(Bitmap bitmap) {
      // The field changes only when ResourceUtils reports the bitmaps differ.
      if (ResourceUtils.isDifferent(this.thumbnail, bitmap)) {
         this.thumbnail = bitmap;
      }

   }

   @Override
   public int getHistorySize() {
      // Counts the loader's pending items, the same list getDownloads returns.
      return this.loader.pending.size();
   }

   @Override
   public void requestFocus() {
      // On the start page, focus leaves both URL fields and moves to the start-page view;
      // otherwise the web view takes it.
      if (this.isEmptyPage(this.currentUrl)) {
         StartPageController controller = (StartPageController)this.tabView;
         controller.startPageUrlEdit.clearFocus();
         controller.blankUrlEdit.clearFocus();
         controller.startPageView.requestFocus();
      } else {
         this.webView.requestFocus();
      }

   }

   @Override
   public void onResume() {
      // resumed is set before onStart is sent so ForwardingListener passes the event on.
      if (!this.attached) {
         this.webView.onResume();
         this.resumed = true;
         this.listener.onStart();
         this.attached = true;
      }

   }

   public final boolean canGoBackTab() {
      // Back navigation is consumed by the start page only while its URL editor is visible.
      return this.isEmptyPage(this.currentUrl) && ((StartPageController)this.tabView).isUrlEditVisible();
   }

   @Override
   public void loadUrl(String url) {
      // The normalized URL is both loaded and stored, so blank URLs become the empty.html asset.
      url = this.normalizeUrl(url);
      this.webView.loadUrl(url);
      this.currentUrl = url;
      PageHost host = this.webView.host;
      if (host != null) {
         host.updateForUrl(url);
      }

      // Any open URL editor on the start page is hidden after a load.
      if (this.tabView != null) {
         ((StartPageController)this.tabView).setUrlEditVisible(false);
      }

   }

   @Override
   public void goBack() {
      // Closing the start page's URL editor takes priority over web view history.
      if (this.canGoBackTab()) {
         ((StartPageController)this.tabView).setUrlEditVisible(false);
      } else {
         this.webView.goBack();
      }
   }

   @Override
   public void setUserAgent(String userAgent) {
      this.webView.getSettings().setUserAgentString(userAgent);
   }

   @Override
   public boolean hasHistory() {
      return this.loader.pending.size() > 0;
   }

   @Override
   public void reloadIfUrl(String host) {
      // Compares only hosts, so any page on the given host triggers a reload unless the current
      // URL is blank.
      if (UrlUtils.getHost(this.webView.getUrl()).equals(host)) {
         this.reloadIfNeeded();
      }

   }

   @Override
   public void cleanup() {
      DarkModeHelper.applyForceDark(this.webView);
   }

   @Override
   public boolean isWebView(WebView view) {
      return this.webView == view;
   }

   @Override
   public boolean canGoBack() {
      return this.canGoBackTab() || this.webView.canGoBack();
   }

   @Override
   public void queueRequest(HttpRequest request) {
      // Requests go through UrlRewriter first; loading happens only when isAllowed returns false.
      RequestLoader fetcher = this.loader.fetcher;
      Objects.requireNonNull(fetcher);
      HttpRequest rewritten = UrlRewriter.rewrite(request);
      if (!fetcher.isAllowed(rewritten)) {
         fetcher.load(rewritten);
      }

   }

   // Video URLs are loaded directly; other requests are probed unless the extension is known or the site is excluded.
   @Override
   public void fetchResource(HttpRequest request) {
      RequestLoader fetcher = this.loader.fetcher;
      Objects.requireNonNull(fetcher);
      HttpRequest rewritten = UrlRewriter.rewrite(request);
      if (!fetcher.isAllowed(rewritten)) {
         boolean videoUrl = VideoPlayerUtils.isVideoUrl(rewritten.getUrl());
         // A match from either video detector loads the request without probing.
         if (videoUrl || UrlFileNames.isVideoUrl(rewritten.getUrl())) {
            fetcher.load(rewritten);
         } else {
            boolean unknownExtension;
            // An empty extension counts as an unknown one.
            if (!UrlFileNames.getSafeExtensionFromUrl(rewritten.getUrl()).isEmpty()) {
               String url = rewritten.getUrl();
               Set<String> extensions = KnownExtensions.extensions;
               String extension = UrlFileNames.getSafeExtensionFromUrl(url);
               unknownExtension = !extensions.contains(extension);
            } else {
               unknownExtension = true;
            }

            boolean shouldFetch = false;
            // Known extensions and requests already tracked skip probing.
            if (unknownExtension && !fetcher.requests.contains(rewritten)) {
               String url = rewritten.getUrl();
               // Exclusion checks the whole URL against streaming hosts, the host's prefix against
               // search engines and its suffix against tracking domains.
               boolean excluded = UnsupportedSiteDetector.containsAny(url, UnsupportedSiteDetector.streamingHosts);
               if (!excluded) {
                  String host = UrlUtils.getHost(url);
                  Iterator<String> iterator = UnsupportedSiteDetector.searchEngineHosts.iterator();
                  while(iterator.hasNext()) {
                     if (host.startsWith(iterator.next())) {
                        excluded = true;
                        break;
                     }
                  }

                  if (!excluded && UnsupportedSiteDetector.endsWithAny(host, UnsupportedSiteDetector.trackingDomains)) {
                     excluded = true;
                  }
               }

               shouldFetch = !excluded;
            }

            // The request is recorded before the task starts, so a repeated call for the same
            // request is skipped.
            if (shouldFetch && !fetcher.requests.contains(rewritten)) {
               AsyncTask<Void, Void, FetchResult> task = new RequestLoader.FetchTask(fetcher, rewritten);
               fetcher.requests.add(rewritten);
               ((List)fetcher.tasks).add((Object)task);
               rewritten.getUrl();
               // The probe runs on the shared IO executor.
               task.executeOnExecutor(ExecutorHolder.IO_EXECUTOR, new Void[0]);
            }
         }
      }

   }

   @Override
   public Bitmap getSnapshot() {
      Bitmap bitmap;
      // Start pages are captured from the controller's start-page view, other pages from the web
      // view.
      if (this.isEmptyPage(this.currentUrl)) {
         ViewSnapshotter viewSnapshotter = this.snapshotter;
         StartPageListener view = this.tabView;
         Objects.requireNonNull(viewSnapshotter);
         bitmap = viewSnapshotter.capture(((StartPageController)view).startPageView);
      } else {
         bitmap = this.snapshotter.capture(this.webView);
      }

      return bitmap;
   }

   @Override
   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   @Override
   public void findNext() {
      this.webView.findNext(true);
   }

   @Override
   public Bitmap getThumbnail() {
      return this.thumbnail;
   }

   @Override
   public boolean needsThumbnail() {
      // Without a stored thumbnail the saved tab state carries no bitmap.
      return this.thumbnail == null;
   }

   @Override
   public boolean isLoading() {
      // Hard-coded false; no loading state is tracked here.
      return false;
   }

   /**
    * Wraps the delegate passed to the tab so start and stop events are dropped while the tab is
    * not resumed.
    */
   public class ForwardingListener implements ThumbnailLoader.ChangeListener {
      public ThumbnailLoader.ChangeListener delegate;

      public ForwardingListener(ThumbnailLoader.ChangeListener delegate) {
         this.delegate = delegate;
      }

      @Override
      public void onStart() {
         if (WebViewTab.this.resumed) {
            this.delegate.onStart();
         }

      }

      @Override
      public void onStop() {
         if (WebViewTab.this.resumed) {
            this.delegate.onStop();
         }

      }
   }
}
