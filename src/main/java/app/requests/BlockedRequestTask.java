package app.requests;

import android.webkit.WebView;

import app.browser.tab.SearchableTab;
import app.webview.BrowserWebViewClient;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Runs on the main thread for each request the ad blocker let through: the tab that owns the
 * WebView checks whether the request is media it can offer for download.
 */
public class BlockedRequestTask implements Runnable {
    public BrowserWebViewClient client;
    public WebView view;
    public HttpRequest request;

    public BlockedRequestTask(BrowserWebViewClient client, WebView view, HttpRequest request) {
        this.client = client;
        this.view = view;
        this.request = request;
    }

    @Override
    public void run() {
        SearchableTab tab = client.tabManager.findTabForView(view);
        if (tab != null) {
            tab.fetchResource(request);
        }
    }
}
