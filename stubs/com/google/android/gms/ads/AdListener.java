package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's public AdListener (play-services-ads is not served). The stand-in
 * SDK never fills an ad, so loaders call onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }
}
