package app.core;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.ads.jy;

/**
 * The interstitial's delegate: remote is the manager interface whose m() reports isLoaded().
 */
public class FullScreenAdDelegate {
    public final jy remote;

    public FullScreenAdDelegate(final InterstitialAd ad) {
        this.remote = new jy() {
            @Override
            public boolean m() {
                return ad.isLoaded();
            }
        };
    }
}
