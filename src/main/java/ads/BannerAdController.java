package ads;

import android.view.ViewGroup;

import app.ads.config.AdSettings;

/**
 * The start page's banner: a native ad in the banner layout, falling back to the in-house ads.
 */
public class BannerAdController extends NativeAdController {
    public BannerAdController(ViewGroup container) {
        super(container, AdSettings.getInstance(container.getContext()).getBannerAdConfig(), "startPage");
    }
}
