package webview.compat;

import webkit.FeatureEntry;

/**
 * The WebView features the app asks about, each enabled when the installed WebView supports it.
 */
public enum WebViewFeature implements FeatureEntry {
    FORCE_DARK(androidx.webkit.WebViewFeature.FORCE_DARK),
    FORCE_DARK_STRATEGY(androidx.webkit.WebViewFeature.FORCE_DARK_STRATEGY);

    public final String featureName;

    WebViewFeature(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public boolean isEnabled() {
        return androidx.webkit.WebViewFeature.isFeatureSupported(featureName);
    }
}
