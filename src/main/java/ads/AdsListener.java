package ads;

/**
 * Told once the ad SDK has started and the banner and interstitial are preloaded.
 */
public interface AdsListener {
    void onAdsReady();
}
