/*
 * Supplies a webkit-to-compat converter boundary object and an array of feature names.
 */
package webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface WebkitConverterSource {
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    public String[] getFeatureNames();
}
