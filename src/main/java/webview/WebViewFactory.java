package webview;

import android.os.Bundle;

/**
 * Builds the WebView of a tab from its URL or its saved state.
 */
public interface WebViewFactory {
    TabWebView create(String url, Bundle state, boolean privateMode);
}
