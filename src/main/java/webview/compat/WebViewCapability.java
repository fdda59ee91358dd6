package webview.compat;

import androidx.webkit.WebViewFeature;

/**
 * A WebView feature that the installed WebView may or may not support.
 */
public class WebViewCapability {
    public static final WebViewCapability FORCE_DARK =
            new WebViewCapability(WebViewFeature.FORCE_DARK);
    public static final WebViewCapability FORCE_DARK_STRATEGY =
            new WebViewCapability(WebViewFeature.FORCE_DARK_STRATEGY);

    public final String feature;

    public WebViewCapability(String feature) {
        this.feature = feature;
    }

    public boolean isSupported() {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
