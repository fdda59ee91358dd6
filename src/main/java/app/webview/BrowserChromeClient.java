/*
 * Connects WebView page events to the browser's tabs, progress bar, fullscreen helper, bookmark
 * store and dialogs. A pop-up request first goes through an ad-block check. A stored setting then
 * picks one of four outcomes: a foreground tab, a background tab, a confirm dialog, or a block.
 * Both tab outcomes return the new tab's WebView through the WebViewTransport carried in the
 * result message. Title and icon events find the owning tab with findTabForView, and a new icon is
 * also written to any bookmark saved for the page. Geolocation prompts are answered from a second
 * stored setting.
 */
package app.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.adblock.AdBlockStats;
import app.adblock.subscription.SubscriptionBlocker;
import app.autocomplete.BookmarkPanel;
import app.autocomplete.FullscreenHelper;
import app.browser.BrowserTab;
import app.browser.BrowserTabManager;
import app.browser.tab.SearchableTab;
import app.model.tabs.IconEntryStore;
import app.db.DaoProvider;
import app.download.store.BookmarkStore;
import app.lists.BookmarkAdapter;
import app.location.GeolocationAllowListener;
import app.location.prompt.GeolocationDenyListener;
import app.log.LogUtil;
import browser.IconEntry;
import app.progress.ProgressHolder;
import app.search.ToolbarHolder;
import app.systemui.SystemUiState;
import app.url.UrlUtils;
import app.util.BitmapUtils;
import app.webview2.WebViewListener;
import settings.AppSettings;
import storage.ClickDispatcher;
import storage.Dialogs;
import storage.DialogBuilder;
import ads.DownloadInterfaceType;
import domain.RequestType;
import image.transcode.GifDrawableEncoder;

import java.util.List;
import java.util.Objects;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/**
 * Browser chrome client.
 *
 */
public class BrowserChromeClient extends WebChromeClient {
	public static final String TAG = BrowserChromeClient.class.getSimpleName();

	public AdBlockStats adBlocker;

	public BrowserTabManager tabManager;

	public MasterActivity activity;

	public FullscreenHelper customViewManager;

	public BookmarkPanel viewContainer;

	public WebViewListener pageTracker;

	public ProgressHolder progressHolder;

	public BrowserChromeClient(MasterActivity activity, BrowserTabManager tabManager, BookmarkPanel viewContainer,
			WebViewListener pageTracker, FullscreenHelper customViewManager, ProgressHolder progressHolder) {
		this.activity = activity;
		this.tabManager = tabManager;
		this.viewContainer = viewContainer;
		this.pageTracker = pageTracker;
		this.customViewManager = customViewManager;
		this.progressHolder = progressHolder;
		// adBlocker is the only collaborator built here rather than passed in; onCreateWindow
		// reads its filter.
		this.adBlocker = new AdBlockStats();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		String sourceId = consoleMessage.sourceId();
		// Only messages whose source id is present but empty are logged; a null or non-empty
		// source id goes straight to the final return.
		if (sourceId != null && sourceId.isEmpty()) {
			String prefix = "JS_" + TAG;
			// ERROR logs and returns at once, WARNING breaks out to the same two logging calls
			// below, and every other level returns without logging.
			switch (consoleMessage.messageLevel()) {
				case ERROR:
					LogUtil.LogFormat.formatConsoleMessage(consoleMessage);
					LogUtil.LogFormat.prefixed(prefix);
					return true;

				case WARNING:
					break;

				default:
					return true;
			}
			LogUtil.LogFormat.formatConsoleMessage(consoleMessage);
			LogUtil.LogFormat.prefixed(prefix);
		}

		// Returning true on every path tells WebView the message is handled, so WebView writes no
		// log line of its own.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The bar's value is set before updateVisibility runs, so visibility is decided from the
		// new progress; the tracker is told afterwards.
		ProgressHolder holder = progressHolder;
		((ProgressBar) holder.progressBar).setProgress(newProgress);
		holder.updateVisibility();
		pageTracker.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
		// check pop-up window with ad blocker
		String linkUrl = view.getUrl();
		// The ad-block check uses the tracked page URL as context and the creating view's current
		// URL as the candidate link.
		String pageUrl = pageTracker.getUrl();
		SubscriptionBlocker blocker = adBlocker.filter;
		boolean blocked;
		// When the filter is disabled or the page is allowlisted, the check is skipped and the
		// pop-up counts as not blocked.
		if (!blocker.status.isDisabled() && !blocker.isAllowlisted(pageUrl)) {
			String pageDomain = blocker.getDomain(pageUrl);
			RequestType requestType = new RequestType();
			// The request type starts with flag 0x80 set; if detectContentType throws, matching
			// goes ahead with whatever flags are set by then.
			requestType.flags |= 0x80L;
			try {
				blocker.detectContentType(Uri.parse(linkUrl), pageDomain, requestType);
			} catch (Exception ignored) { /* fall through */ }
			blocked = blocker.matches(linkUrl, requestType, pageUrl);
		} else {
			blocked = false;
		}
		// Returning false tells WebView no window will be supplied, so a blocked pop-up is dropped
		// with no toast.
		if (blocked) {
			return false;
		}

		// handle pop-up window according to user settings
		int handling = getPopupWindowHandlingSettings();
		// Settings map as 0 foreground tab, 1 background tab, 2 ask, 3 block with a toast; any
		// other value is refused silently.
		switch (handling) {
			case 0:
				forceNewForegroundTabWindow(resultMsg);
				return true;

			case 1:
				forceNewBackgroundTabWindow(resultMsg);
				return true;

			case 2:
				String url = view.getUrl();
				// Both buttons receive resultMsg, so the choice is made after the dialog closes;
				// returning true now keeps WebView waiting for the message.
				Dialogs.createConfirm(
					activity,
					-1,
					activity.getString(R.string.browserViewContainerPopUpWindowDialogTitle),
					activity.getString(R.string.browserViewContainerPopUpWindowDialogSummary, UrlUtils.shorten(url)),
					activity.getString(R.string.browserViewContainerPopUpWindowDialogPositiveButton),
					activity.getString(R.string.browserViewContainerPopUpWindowDialogNegativeButton),
					new DialogButtonListener(this, resultMsg),
					new ClickDispatcher(resultMsg)
					).show();
				return true;

			case 3:
				return blockPopupWindow();

			default:
				return false;
		}
	}

	private int getPopupWindowHandlingSettings() {
		// 3 is used only when reading or parsing the stored string throws; either value is then
		// passed through fromCode.
		int handling = 3;
		try {
			handling = DownloadInterfaceType.popupWindowHandlingValueOf(
				AppSettings.store.getString("browserPopupHandling", "")
			);
		} catch (Exception ignored) { /* fall through */ }

		return DownloadInterfaceType.fromCode(handling);
	}


	public final void forceNewForegroundTabWindow(final Message resultMsg) {
		if (tabManager.isCurrentLoading()) {
			tabManager.openNewTab(null);
		} else {
			tabManager.openTabWithUrl(null);
		}

		// Relies on either open call having made the new tab current; sendToTarget then lets
		// WebView load the pop-up into that tab's WebView.
		BrowserTab browserTab = tabManager.getCurrentTab();
		WebView webView = browserTab.getWebView();
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(webView);
		resultMsg.sendToTarget();

		showPopupWindowOpenedMsg();
	}

	/**
	 * The branches differ only in addTab's second argument: the new tab is private when the
	 * current tab is.
	 */
	private void forceNewBackgroundTabWindow(final Message resultMsg) {
		// addTab's second argument is true only while the current tab is loading; both branches
		// then hide the tab view and schedule a refresh.
		if (tabManager.isCurrentLoading()) {
			tabManager.addTab(null, true, null);
			tabManager.hideTabsView();
			tabManager.scheduleRefresh();
		} else {
			tabManager.addTab(null, false, null);
			tabManager.hideTabsView();
			tabManager.scheduleRefresh();
		}

		BrowserTab browserTab = null;
		// The pop-up's tab is taken as the last entry in tabs, relying on addTab appending the new
		// tab.
		if (tabManager.tabs.size() > 0) {
			List<SearchableTab> tabs = tabManager.tabs;
			browserTab = tabs.get(tabs.size() - 1);
		}

		WebView webView = browserTab.getWebView();
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(webView);
		resultMsg.sendToTarget();

		showPopupWindowOpenedMsg();
	}

	private void showPopupWindowOpenedMsg() {
		GifDrawableEncoder.showShortToast(activity, R.string.browserViewContainerPopUpWindowOpened);
	}

	private boolean blockPopupWindow() {
		GifDrawableEncoder.showShortToast(activity, R.string.browserViewContainerPopUpWindowBlocked);

		return false;
	}


	@Override
	@TargetApi(21)
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// The handler wraps the page's callback so the chosen files reach it when the started
		// activity returns under request code 10001.
		FileChooserResultHandler callback = new FileChooserResultHandler(filePathCallback);
		try {
			activity.startActivityWithCallback(fileChooserParams.createIntent(), 10001, callback);
		} catch (ActivityNotFoundException noFileChooserEx) {
			GifDrawableEncoder.showShortToast(activity, R.string.noFileChooserAppMsg);
			// With no app able to pick files, the callback still receives null, so the page's
			// chooser is cancelled instead of left waiting.
			filePathCallback.onReceiveValue(null);
		}

		// Returning true tells WebView this client now owns filePathCallback.
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Views not owned by any tab are ignored.
		SearchableTab webTab = tabManager.findTabForView(view);
		if (webTab != null) {
			webTab.tabInfo.setTitle(title);
		}
	}
	

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		SearchableTab webTab = tabManager.findTabForView(view);
		if (webTab != null) {
			webTab.tabInfo.setIcon(icon);
		}

		// update the icon of a bookmark saved for this page
		BookmarkPanel panel = viewContainer;
		String url = view.getUrl();
		BookmarkStore store = DaoProvider.getBookmarkDao();
		IconEntry bookmark;
		// Reads and writes of store.cache happen under the store's monitor.
		synchronized (store) {
			bookmark = store.cache.findByKey(url);
		}
		if (bookmark != null && BitmapUtils.differs(bookmark.icon, icon)) {
			synchronized (store) {
				// The bookmark could be removed between the two locked blocks, so it is checked
				// again before any change.
				if (store.cache.contains(bookmark)) {
					bookmark.icon = icon;
					IconEntryStore cache = store.cache;
					long id = bookmark.rowId;
					// The entry kept in tabsById under the same rowId gets the icon too, in case
					// it is a different object from the found one.
					IconEntry cached = cache.tabsById.get(id);
					if (cached != null) {
						cached.icon = icon;
					}
					// The queued write gets a copy, not the live cache entry.
					store.writeQueue.submit(new BookmarkStore.ReplaceBookmarkTask(bookmark.copy()));
				}
			}
			// Row views exist only after the panel view is created; a bookmark with no bound
			// holder gets no view update.
			if (panel.isViewCreated()) {
				BookmarkAdapter.BookmarkViewHolder holder = panel.adapter.holdersById.get(bookmark.rowId);
				if (holder != null) {
					holder.bookmark.icon = bookmark.icon;
					holder.iconView.setImageBitmap(bookmark.icon);
				}
			}
		}
	}

	@Override
	public void onHideCustomView() {
		customViewManager.exitFullscreen();
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
		FullscreenHelper helper = customViewManager;
		// A second show request while already fullscreen is ignored, keeping the first view and
		// callback.
		if (!helper.isFullscreen()) {
			helper.customViewCallback = customViewCallback;
			helper.customView = view;
			helper.fullscreenContainer.addView(view);
			ViewGroup container = helper.fullscreenContainer;
			container.setVisibility(View.VISIBLE);
			helper.browserContainer.setVisibility(View.GONE);
			SystemUiState systemUi = helper.orientationState;
			ToolbarHolder toolbarHolder = systemUi.toolbarHolder;
			// A null toolbarWasVisible means the visibility is not yet saved; this stops a repeat
			// call from saving the hidden state over it.
			if (toolbarHolder != null && systemUi.toolbarWasVisible == null) {
				systemUi.toolbarWasVisible = toolbarHolder.toolbar.getVisibility() == View.VISIBLE;
				systemUi.toolbarHolder.hide();
			}
			if (Build.VERSION.SDK_INT >= 30) {
				// -1 marks an unsaved behaviour, so the original is captured only once before the
				// bars are hidden.
				if (systemUi.savedSystemBarsBehavior == -1) {
					Objects.requireNonNull(systemUi.window.getInsetsController());
					systemUi.savedSystemBarsBehavior = systemUi.window.getInsetsController().getSystemBarsBehavior();
					systemUi.window.getInsetsController()
							.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()
							| WindowInsets.Type.ime());
					// show transient bars by swipe
					systemUi.window.getInsetsController().setSystemBarsBehavior(2);
				}
			} else if (systemUi.savedSystemUiVisibility == -1) {
				systemUi.savedSystemUiVisibility = systemUi.window.getDecorView().getSystemUiVisibility();
				// immersive sticky, fullscreen, hidden navigation
				systemUi.window.getDecorView().setSystemUiVisibility(4102);
			}
			// The drawer state is captured before both drawers get lock mode 1, which DrawerLayout
			// defines as locked closed.
			helper.savedDrawerState = ((MasterActivity) helper.activity).captureDrawerState();
			MasterActivity masterActivity = (MasterActivity) helper.activity;
			masterActivity.drawerLayout.setDrawerLockMode(1, masterActivity.startDrawer);
			masterActivity.drawerLayout.setDrawerLockMode(1, masterActivity.endDrawer);
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// 0 grants and 2 denies, both with retain set so WebView remembers the answer for the
		// origin; 1 asks; other values leave the callback uninvoked.
		int handling = getGeolocationRequestHandlingSettings();
		switch (handling) {
			case 0:
				callback.invoke(origin, true, true);
				break;

			case 1:
				DialogBuilder builder = new DialogBuilder(activity);

				// The origin is shortened and then passed through toSafe before it is put into the
				// dialog text.
				String safeOrigin = UrlUtils.shorten(origin);
				safeOrigin = UrlUtils.toSafe(safeOrigin);
				String msg = activity.getString(R.string.browserViewContainerGeolocationDialogSummary, safeOrigin);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.browserViewContainerGeolocationDialogPositiveButton, new GeolocationAllowListener(callback, origin));
				builder.setNegativeButton(R.string.browserViewContainerGeolocationDialogNegativeButton, new GeolocationDenyListener(callback, origin));
				builder.create().show();
				break;

			case 2:
				callback.invoke(origin, false, true);
				break;
		}

	}

	private int getGeolocationRequestHandlingSettings() {
		// This follows the same fallback as the pop-up setting: 3 is used only when reading fails,
		// and the result still goes through fromCode.
		int handling = 3;
		try {
			handling = DownloadInterfaceType.geolocationRequestHandlingValueOf(
				AppSettings.store.getString("browserGeolocationRequestHandling", "")
			);
		} catch (Exception ignored) { /* fall through */ }

		return DownloadInterfaceType.fromCode(handling);
	}
}
