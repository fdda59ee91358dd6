package ads;

import android.content.Context;
import android.view.ViewGroup;

import adconfig.NativeAdConfig;

import adfilter.FilterArgs;

import ads.admob.NativeAdLoader;

import app.ads.config.AdSettings;
import app.ads.inhouse.InHouseAdView;

import com.google.android.gms.ads.AdListener;

import nativead.NativeAdListener;

/**
 * Fills one ad row of a list (or the start page's ad frame) with a native ad. When the ads are
 * not ready yet or the request does not fill, an in-house ad is shown instead.
 */
public class NativeAdController implements adunit.AdController, NativeAdListener,
        app.ads.AdListener {
    public final ViewGroup container;
    public NativeAdLoader loader;
    public InHouseAdView fallback;
    public boolean nativeShown;
    public boolean destroyed;

    public NativeAdController(ViewGroup container) {
        this(container, AdSettings.getInstance(container.getContext()).getListAdConfig(), "list");
    }

    protected NativeAdController(ViewGroup container, NativeAdConfig config, String adTag) {
        this.container = container;
        this.loader = new NativeAdLoader(container, config, adTag, this, new FilterArgs(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showFallback();
            }
        }));
    }

    @Override
    public void load() {
        if (destroyed) {
            return;
        }
        if (!AdManager.getInstance().adsReady || loader.adLoader == null) {
            showFallback();
            return;
        }
        loader.load();
    }

    /** Shows the next in-house ad unless a native ad is already in the slot. */
    public void showFallback() {
        if (destroyed || nativeShown) {
            return;
        }
        if (fallback == null) {
            Context context = container.getContext();
            fallback = new InHouseAdView(container, AdSettings.getInstance(context),
                    context.getPackageName(), this);
        }
        fallback.showNextAd();
    }

    @Override
    public void onAdShown() {
        nativeShown = true;
    }

    @Override
    public void onAdLoaded() {
        container.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        loader.destroy();
        if (fallback != null) {
            fallback.destroy();
            fallback = null;
        }
    }
}
