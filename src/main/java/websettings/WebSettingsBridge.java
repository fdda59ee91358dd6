package websettings;

import android.webkit.WebSettings;

import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import java.lang.reflect.InvocationHandler;

/**
 * A WebView's settings seen through the WebView provider's support library interface, for the
 * settings the framework class lacks (force dark). Callers check the feature first.
 */
public class WebSettingsBridge {
    public final Object boundaryInterface;

    public WebSettingsBridge(Object boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

    public static WebSettingsBridge getAdapter(WebSettings settings) {
        final InvocationHandler handler = WebViewGlueCommunicator.getFactory()
                .getWebkitToCompatConverter().convertSettings(settings);
        return new WebSettingsBridge(BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebSettingsBoundaryInterface.class, handler));
    }
}
