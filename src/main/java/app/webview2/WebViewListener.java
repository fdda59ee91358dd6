/*
 * Callback contract for WebView page events: load start, progress, finish and URL loaded, plus a
 * getUrl query.
 */
package app.webview2;

import android.webkit.WebView;

public interface WebViewListener {

    void onUrlLoaded(String loadedUrl);

    void onPageStarted(WebView webView);

    String getUrl();

    void onProgressChanged(WebView webView, int progress);

    void onPageFinished(WebView webView);
}
