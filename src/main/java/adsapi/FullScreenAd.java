package adsapi;

import android.content.Context;

import app.core.FullScreenAdDelegate;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial ad under the names the app's loader (ads.admob.AdMobAdLoader) calls:
 * setUnitId, setListener, load; delegate.remote answers isLoaded across the (stand-in) SDK.
 */
public class FullScreenAd extends InterstitialAd {
    public final FullScreenAdDelegate delegate;

    public FullScreenAd(Context context) {
        super(context);
        this.delegate = new FullScreenAdDelegate(this);
    }

    public void setUnitId(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setListener(AdListener listener) {
        setAdListener(listener);
    }

    public void load(AdRequestData request) {
        loadAd(request);
    }
}
