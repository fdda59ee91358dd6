package nativead;

import android.view.ViewGroup;

/**
 * A container that shows a native ad and the controller that fills it.
 */
public class NativeAdHolder {
    public NativeAdHolder(ViewGroup container, NativeAdController controller) {
    }
}
