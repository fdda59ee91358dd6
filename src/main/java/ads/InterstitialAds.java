package ads;

/**
 * The drawer's interstitial: show() shows the preloaded interstitial if it has filled.
 * banner is the start-page banner request, released by MasterActivity.onDestroy.
 */
public final class InterstitialAds {
    private static final InterstitialAds INSTANCE = new InterstitialAds();

    public static banner.BannerAd banner = AdLoaders.bannerLoader;

    private InterstitialAds() {
    }

    public static InterstitialAds getInstance() {
        return INSTANCE;
    }

    /** Returns whether an interstitial was shown. */
    public boolean show() {
        return AdLoaders.getInterstitialLoader().showIfLoaded();
    }
}
