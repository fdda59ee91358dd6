package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad SDK's public UnifiedNativeAd (play-services-ads is not served). The
 * stand-in never delivers one; the app's own subclasses hold the assets.
 */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract Double getStarRating();
}
