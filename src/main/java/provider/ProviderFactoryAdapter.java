/*
 * Adapts the WebView provider factory to the converter-source interface. It wraps the factory's
 * converter object as a typed boundary interface, and it passes on the feature names the factory
 * reports.
 */
package provider;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import webview.compat.WebkitConverterSource;

/**
 * Reaches the WebView APK's support-library glue through its provider factory.
 */
public class ProviderFactoryAdapter implements WebkitConverterSource {
    public final WebViewProviderFactoryBoundaryInterface factory;

    public ProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface factory) {
        this.factory = factory;
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The factory hands back an untyped object, and castToSuppLibClass wraps it as the
        // interface so its methods can be called.
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebkitToCompatConverterBoundaryInterface.class, factory.getWebkitToCompatConverter());
    }

    @Override
    public String[] getFeatureNames() {
        return factory.getSupportedFeatures();
    }
}
