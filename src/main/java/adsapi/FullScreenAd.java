package adsapi;

import android.content.Context;

import app.core.FullScreenAdDelegate;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial ad of the app's loader (ads.admob.AdMobAdLoader); delegate.remote answers
 * isLoaded across the (stand-in) SDK.
 */
public class FullScreenAd extends InterstitialAd {
    public final FullScreenAdDelegate delegate;

    public FullScreenAd(Context context) {
        super(context);
        this.delegate = new FullScreenAdDelegate(this);
    }
}
