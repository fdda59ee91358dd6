package ads;

import adfilter.FilterArgs;

import ads.admob.AdMobAdLoader;

import app.ads.config.AdSettings;
import app.core.AppContext;

import banner.BannerAd;

import com.google.android.gms.ads.AdListener;

import interstitial.InterstitialController;

/**
 * The app-wide loaders: the start-page banner and the interstitial, both preloaded when the ads
 * become ready (TaskRunnable case 7).
 */
public final class AdLoaders {
    public static BannerAd bannerLoader = new BannerAd(AppContext.context,
            AdSettings.getInstance(AppContext.context).getBannerAdConfig());

    private static InterstitialController interstitialLoader;

    private AdLoaders() {
    }

    public static synchronized InterstitialController getInterstitialLoader() {
        if (interstitialLoader == null) {
            interstitialLoader = new AdMobAdLoader(AppContext.context,
                    AdSettings.getInstance(AppContext.context).getInterstitialAdConfig(), "interstitial",
                    new FilterArgs(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The drawer may now show the interstitial.
                            AdManager.getInstance().loaded = true;
                        }

                        @Override
                        public void onAdOpened() {
                            // Shown: the next one must load first (showIfLoaded requests it).
                            AdManager.getInstance().loaded = false;
                        }
                    }));
        }
        return interstitialLoader;
    }
}
