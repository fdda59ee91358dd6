package webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Used when the installed WebView offers no support-library glue: it supports no feature, and
 * nothing may ask it for the converter.
 */
public class FallbackConverterSource implements WebkitConverterSource {

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException(
                "The installed WebView has no support-library glue; check a feature before using it");
    }

    @Override
    public String[] getFeatureNames() {
        return new String[0];
    }
}
