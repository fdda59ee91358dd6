package webview.compat;

import android.webkit.WebSettings;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Turns framework WebView objects into their support-library counterparts through the WebView
 * APK's converter.
 */
public class WebkitToCompatConverter {
    public final WebkitToCompatConverterBoundaryInterface impl;

    public WebkitToCompatConverter(WebkitToCompatConverterBoundaryInterface impl) {
        this.impl = impl;
    }

    /**
     * The settings of a WebView wrapped in the delegate that reaches their newer features.
     */
    public CompatDelegate convertSettings(WebSettings settings) {
        return new CompatDelegate(BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebSettingsBoundaryInterface.class, impl.convertSettings(settings)));
    }
}
