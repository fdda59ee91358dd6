package banner;

import android.content.Context;

import adconfig.NativeAdConfig;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * The start-page banner's request, sent ahead (preload) so the SDK warms up before the start page
 * shows; destroy drops it when the main screen ends.
 */
public class BannerAd {
    public final Context context;
    public final NativeAdConfig config;
    public AdLoader loader;

    public BannerAd(Context context, NativeAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public void preload() {
        if (loader == null) {
            loader = new AdLoader.Builder(context, config.getNativeAdUnitId()).build();
        }
        loader.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        loader = null;
    }
}
