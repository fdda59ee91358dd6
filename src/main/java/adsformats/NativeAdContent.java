package adsformats;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A loaded native ad as the app's binder receives it (UnifiedNativeAd under the app's name).
 */
public abstract class NativeAdContent extends UnifiedNativeAd {

    /** Gets each loaded native ad; the SDK's unified-ad callback is routed to onLoaded. */
    public interface LoadedListener extends UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        void onLoaded(NativeAdContent ad);

        @Override
        default void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            if (ad instanceof NativeAdContent) {
                onLoaded((NativeAdContent) ad);
            }
        }
    }
}
