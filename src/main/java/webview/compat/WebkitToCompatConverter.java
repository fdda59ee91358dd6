package webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Turns framework WebView objects into their support-library counterparts through the WebView
 * APK's converter.
 */
public class WebkitToCompatConverter {
    public WebkitToCompatConverter(WebkitToCompatConverterBoundaryInterface impl) {
    }
}
