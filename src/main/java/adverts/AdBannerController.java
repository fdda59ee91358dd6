package adverts;

import android.view.ViewGroup;

/**
 * The ad row of the downloads list: a native ad with the in-house fallback.
 */
public class AdBannerController extends ads.NativeAdController {
    public AdBannerController(ViewGroup container) {
        super(container);
    }
}
