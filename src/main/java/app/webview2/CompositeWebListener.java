/*
 * Passes each WebView event to every registered listener in list order. getUrl is answered by the
 * first listener, or with an empty string when none is registered.
 */
package app.webview2;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class CompositeWebListener implements WebViewListener {

    /**
     * A listener that adds or removes entries while an event is being passed on makes the loop
     * throw ConcurrentModificationException.
     */
    public List<WebViewListener> listeners = new ArrayList<>(4);

    @Override
    public void onUrlLoaded(String url) {
        for (WebViewListener listener : listeners) {
            listener.onUrlLoaded(url);
        }
    }

    @Override
    public void onPageStarted(WebView webView) {
        for (WebViewListener listener : listeners) {
            listener.onPageStarted(webView);
        }
    }

    @Override
    public String getUrl() {
        if (listeners.isEmpty()) {
            return "";
        }
        return listeners.get(0).getUrl();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        for (WebViewListener listener : listeners) {
            listener.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void onPageFinished(WebView webView) {
        for (WebViewListener listener : listeners) {
            listener.onPageFinished(webView);
        }
    }
}
