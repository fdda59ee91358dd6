package tasks;

import app.browser.tab.SearchableTab;
import app.webview.ContentScriptBridge;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Hands a media URL that the page script reported to the tab that owns the script's WebView, with
 * the page as referrer, so the tab lists it among the page's downloads.
 */
public class PendingUrlTask implements Runnable {
    public ContentScriptBridge bridge;
    public String url;

    public PendingUrlTask(ContentScriptBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        SearchableTab tab = bridge.host.findTabForView(bridge.webView);
        if (tab != null) {
            tab.queueRequest(new HttpRequest(url, bridge.webView.getUrl()));
        }
    }
}
