/*
 * Keeps tab history, tab URL, bookmark button and page tracker in step with navigation. Each
 * resource request is checked against two blockers, and a blocked request gets a shared empty
 * response. HTTP authentication requests are answered through a credential dialog. URL overrides
 * go through an unsupported-site check. Links that encode an ad-block subscription open a
 * pre-filled subscribe dialog instead of loading.
 */
package app.webview;

import app.tutorial.UnsupportedSiteDetector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.adblock.AdBlockStats;
import adblock.MinerBlockStats;
import app.adblock.InputDialogShowListener;
import app.adblock.SubscriptionParser;
import ads.AdManager;
import app.ads.AdSession;
import com.google.android.gms.ads.MobileAds;
import app.autocomplete.BookmarkPanel;
import app.browser.BrowserTabManager;
import app.browser.tab.SearchableTab;
import app.drawable.InputErrorClearer;
import app.requests.BlockedRequestTask;
import app.runner.CallbackDispatcher;
import app.webview2.WebViewListener;
import app.dialog.HttpAuthListener;
import image.transcode.GifDrawableEncoder;
import storage.ClickDispatcher;
import storage.DialogBuilder;
import storage.Dialogs;

import com.google.android.material.textfield.TextInputLayout;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

/**
 * Browser web view client.
 *
 */
public class BrowserWebViewClient extends WebViewClient {
	public static final WebResourceResponse EMPTY_RESPONSE;

	static {
		// A single shared instance is returned for every blocked request; it carries no body
		// stream.
		EMPTY_RESPONSE = new WebResourceResponse("text/plain", "utf-8", null);
	}

	public AdBlockStats adBlocker;

	public MinerBlockStats hostBlocker;

	public BrowserTabManager tabManager;

	public Activity activity;

	public BookmarkPanel viewContainer;

	public WebViewListener pageTracker;

	public BrowserWebViewClient(Activity activity, BrowserTabManager tabManager, BookmarkPanel viewContainer,
			WebViewListener pageTracker) {
		this.activity = activity;
		this.tabManager = tabManager;
		this.viewContainer = viewContainer;
		this.pageTracker = pageTracker;
		this.adBlocker = new AdBlockStats();
		this.hostBlocker = new MinerBlockStats();
	}
	

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		// Reloads are skipped so that reloading a page adds no second history entry.
		if (isReload) {
			return;
		}

		SearchableTab webTab = tabManager.findTabForView(view);
		if (webTab != null) {
			webTab.addToHistory(url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		SearchableTab webTab = tabManager.findTabForView(view);
		if (webTab != null) {
			webTab.setUrl(url);
			// Only the current tab triggers updateAfterLoad; background tabs just record their
			// URL.
			if (tabManager.getCurrentTab() == webTab) {
				tabManager.updateAfterLoad(webTab, url);
			}
		}

		if (viewContainer.isViewCreated()) {
			viewContainer.updateBookmarkButton(url);
		}

		pageTracker.onUrlLoaded(url);

		// The ad session is flushed on each page start, but only when ads are enabled and the
		// Mobile Ads SDK reports it is initialized.
		AdManager adManager = AdManager.getInstance();
		if (adManager.enabled && MobileAds.isInitialized()) {
			AdSession.current().flush();

		}
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		pageTracker.onPageFinished(view);
	}


	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		DialogBuilder builder = new DialogBuilder(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The layout is inflated without a parent because the dialog hosts it.
		View dialogLayout = inflater.inflate(R.layout.browser_vc_dialog_http_auth, null);
		EditText username = (EditText) dialogLayout.findViewById(R.id.username);
		EditText password = (EditText) dialogLayout.findViewById(R.id.password);

		builder.setTitle(R.string.browserViewContainerHttpAuthDialogTitle);

		String msg = activity.getString(R.string.browserViewContainerHttpAuthDialogSummary, host, realm);
		builder.setMessage(msg);

		builder.showKeyboard = true;
		builder.setView(dialogLayout);
		// The positive listener gets the handler and both fields; the negative one gets only the
		// handler.
		builder.setPositiveButton(R.string.browserViewContainerHttpAuthDialogPositiveButton, new HttpAuthListener(handler, username, password));
		builder.setNegativeButton(R.string.browserViewContainerHttpAuthDialogNegativeButton, new ClickDispatcher(handler));
		builder.create().show();
	}


	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
		// WebView calls this off the UI thread, which is why any follow-up work is posted with
		// runOnUiThread.
		pageTracker.onPageStarted(view);


		String pageUrl = pageTracker.getUrl();
		// The host blocker is consulted only when the ad blocker does not match.
		boolean blocked = adBlocker.filter.matches(url, pageUrl);

		if (!blocked) {
			boolean matchesHost = hostBlocker.filter.matches(url, pageUrl);
			if (matchesHost) {
				blocked = true;
			}
		}

		// Returning null lets WebView load the request normally; the posted task runs only for
		// requests that were not blocked.
		if (!blocked) {
			HttpRequest request = new HttpRequest(url);
			activity.runOnUiThread(new BlockedRequestTask(this, view, request));
			return null;
		}

		return EMPTY_RESPONSE;
	}


	@TargetApi(21)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest rawRequest) {
		// This does the same as the String overload, but matches on the full request object.
		pageTracker.onPageStarted(view);


		String pageUrl = pageTracker.getUrl();
		boolean blocked = adBlocker.filter.matches(rawRequest, pageUrl);

		if (!blocked) {
			boolean matchesHost = hostBlocker.filter.matches(rawRequest, pageUrl);
			if (matchesHost) {
				blocked = true;
			}
		}

		if (!blocked) {
			HttpRequest request = new HttpRequest(rawRequest);
			activity.runOnUiThread(new BlockedRequestTask(this, view, request));
			return null;
		}

		return EMPTY_RESPONSE;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return handleUrlOverride(view, url);
	}


	@Override
	@TargetApi(24)
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Both overloads go through handleUrlOverride, so a URL is judged the same way on every
		// API level.
		String url = request.getUrl().toString();
		return handleUrlOverride(view, url);
	}


	public final boolean handleUrlOverride(WebView view, String url) {
		Context context = view.getContext();
		// Returning true stops WebView from loading the URL; the unsupported-site check runs
		// before the subscription parsing.
		boolean shouldBlock = UnsupportedSiteDetector.checkNotSupported(url, new CallbackDispatcher(context));
		if (shouldBlock) {
			return true;
		}

		SubscriptionParser.SubscriptionMatch subMatch = SubscriptionParser.parse(url);
		boolean intercept = subMatch != null;
		// A URL with no subscription match loads normally.
		if (!intercept) {
			return false;
		}

		SubscriptionParser.SubscriptionMatch subMatch2 = SubscriptionParser.parse(url);
		SubscriptionParser.SubscriptionInfo subInfo = subMatch2 != null ? subMatch2.extract(url) : new SubscriptionParser.SubscriptionInfo();

		// A subscription needs both a name and a URL.
		boolean filled = !subInfo.name.isEmpty() && !subInfo.url.isEmpty();
		// only one of login name and password is given
		boolean fullAuth = !subInfo.loginName.isEmpty() ^ !subInfo.password.isEmpty();

		// The dialog opens only when both credentials are given or neither is; for example, login
		// "a" with an empty password gives true ^ false, so the invalid-URL toast is shown.
		if (filled && !fullAuth) {
			subscribeToFilter(
				activity,
				subInfo.name,
				subInfo.url,
				subInfo.loginName,
				subInfo.password);
		} else {
			GifDrawableEncoder.showLongToast(activity, R.string.adBlockFailedToSubscribeInvalidUrlMsg);
		}

		// A subscription URL is never loaded, whether the dialog or the toast was shown.
		return true;
	}


	private void subscribeToFilter(
		final Activity activity, final String filterName, final String filterUrl,
		final String loginName, final String password
	) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogLayout = inflater.inflate(R.layout.adblock_dialog_subscribe, null);

		final TextInputLayout nameLayout = (TextInputLayout) dialogLayout.findViewById(R.id.nameInputLayout);
		final TextInputLayout urlLayout = (TextInputLayout) dialogLayout.findViewById(R.id.urlInputLayout);

		final EditText name = (EditText) nameLayout.findViewById(R.id.name);
		final EditText url = (EditText) urlLayout.findViewById(R.id.url);

		// Each field is pre-filled, and an error clearer is attached to its layout.
		name.setText(filterName);
		name.addTextChangedListener(new InputErrorClearer(nameLayout));
		url.setText(filterUrl);
		url.addTextChangedListener(new InputErrorClearer(urlLayout));

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle(R.string.adBlockSubscribeDialogTitle);
		builder.showKeyboard = true;
		builder.setView(dialogLayout);
		builder.setPositiveButton(R.string.adBlockSubscribeDialogPositiveButton, new Dialogs.DialogButton());
		builder.setNegativeButton(R.string.adBlockSubscribeDialogNegativeButton, new Dialogs.DialogButton());
		AlertDialog dialog = builder.create();
		// Both buttons get plain DialogButton listeners; the credentials reach only the show
		// listener. It is set before show() so that it sees the show event.
		dialog.setOnShowListener(new InputDialogShowListener(dialog, activity, name, nameLayout, url, urlLayout, loginName, password));

		dialog.show();
	}
}
