package adconfig;

import consent.ConsentInfo;

/**
 * The interstitial's ad unit and consent.
 */
public class InterstitialAdConfig extends AdConfig {
    /** The AdMob sample interstitial unit. */
    public static final String DEFAULT_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    public final String adUnitId;

    public InterstitialAdConfig(String adUnitId, ConsentInfo consent) {
        super(consent);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
