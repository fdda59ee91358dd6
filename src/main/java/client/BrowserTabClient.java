/*
 * Creates and wires one TabWebView per tab from the five collaborators given at construction. It
 * sets WebSettings and the cookie policy, and builds one CompositeWebListener that the page client
 * and the chrome client share. It attaches the download, long-press and swipe handlers and exposes
 * a ContentScriptBridge to page scripts. The two injectors that join the listener are also handed
 * to the bridge. Only after all wiring is done does create restore the saved state or load the
 * URL.
 */
package client;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import app.adblock2.AdBlockSelectorInjector;
import app.adblock2.NoopScriptInjector;
import app.autocomplete.BookmarkPanel;
import webview.WebViewFactory;
import app.autocomplete.FullscreenHelper;
import app.browser.BrowserTabManager;
import app.progress.ProgressHolder;
import app.tutorial.DarkModeHelper;
import app.webview.BrowserChromeClient;
import app.webview.BrowserWebViewClient;
import app.webview.ContentScriptBridge;
import app.webview.DownloadHandler;
import app.webview.LongPressHandler;
import app.webview.ToolbarSwipeTouchListener;
import app.webview2.CompositeWebListener;
import settings.AppSettings;
import valnonix.apps.vd.activity.MasterActivity;
import webview.TabWebView;

/**
 * Builds the WebView of each tab and connects it to the browser: page and chrome clients,
 * downloads, long presses, the toolbar swipe and the bridge that the injected page scripts call.
 */
public class BrowserTabClient implements WebViewFactory {
    /**
     * The name under which the injected scripts reach ContentScriptBridge.
     */
    public static final String BRIDGE_NAME = "ContentScriptBridge";

    public MasterActivity activity;
    public BrowserTabManager tabManager;
    public BookmarkPanel bookmarkPanel;
    public FullscreenHelper fullscreenHelper;
    public ProgressHolder progressHolder;

    public BrowserTabClient(MasterActivity activity, BrowserTabManager tabManager, BookmarkPanel bookmarkPanel,
                            FullscreenHelper fullscreenHelper, ProgressHolder progressHolder) {
        this.activity = activity;
        this.tabManager = tabManager;
        this.bookmarkPanel = bookmarkPanel;
        this.fullscreenHelper = fullscreenHelper;
        this.progressHolder = progressHolder;
    }

    /**
     * A saved state wins over the URL. A private WebView keeps no cache and no form data.
     */
    @Override
    public TabWebView create(String url, Bundle state, boolean privateMode) {
        TabWebView webView = new TabWebView(activity);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Media on a page can start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setGeolocationEnabled(true);
        // The user agent is read from settings when each WebView is built, so a changed setting
        // only reaches tabs created afterwards.
        settings.setUserAgentString(AppSettings.getUserAgent());
        // Private tabs skip the HTTP cache and saved form data. Normal tabs keep the WebView
        // defaults for both.
        if (privateMode) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSaveFormData(false);
        }
        // The cookie policy is set per WebView: third-party cookies are accepted only outside
        // private mode.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !privateMode);
        DarkModeHelper.applyForceDark(webView);

        // One tracker feeds both page scripts: the media finder and the ad block element hiding.
        CompositeWebListener pageTracker = new CompositeWebListener();
        NoopScriptInjector mediaIntercept = new NoopScriptInjector(activity);
        AdBlockSelectorInjector selectorHiding = new AdBlockSelectorInjector(activity);
        pageTracker.listeners.add(mediaIntercept);
        pageTracker.listeners.add(selectorHiding);

        // Both clients get the same pageTracker, so load and progress events from either one reach
        // both injectors.
        webView.setWebViewClient(new BrowserWebViewClient(activity, tabManager, bookmarkPanel, pageTracker));
        webView.setWebChromeClient(new BrowserChromeClient(activity, tabManager, bookmarkPanel, pageTracker,
                fullscreenHelper, progressHolder));
        webView.setDownloadListener(new DownloadHandler(activity));
        webView.setOnLongClickListener(new LongPressHandler(activity, tabManager));
        webView.setSwipeListener(new ToolbarSwipeTouchListener(activity, activity));
        // The bridge receives the same injector instances that pageTracker notifies, so calls from
        // the page scripts reach the injectors that inserted them.
        webView.addJavascriptInterface(new ContentScriptBridge(webView, tabManager, mediaIntercept, selectorHiding),
                BRIDGE_NAME);

        // Loading happens last so that every listener sees the first page's events. With no state
        // and a null or empty URL, the view stays blank.
        if (state != null) {
            webView.restoreState(state);
        } else if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
