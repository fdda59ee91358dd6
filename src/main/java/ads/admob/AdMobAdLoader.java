/*
 * Wraps a full-screen ad behind the InterstitialController interface. The constructor sets the ad
 * unit from the config and attaches one RequestFilters listener that holds the tag filter,
 * reporter, tracker and user-settings filter. preload and showIfLoaded both depend on
 * isConsentGiven, which queries the delegate's remote object. applyConsentRequest builds and sends
 * each load request. After a show, a new load is requested at once so that a later call can find
 * an ad ready.
 */
package ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import adconfig.AdConfig;
import adconfig.InterstitialAdConfig;

import adfilter.FilterArgs;

import ads.util.AdsUtils;

import adsapi.AdRequestData;
import adsapi.FullScreenAd;

import app.core.FullScreenAdDelegate;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.jy;

import consent.ConsentInfo;

import interstitial.InterstitialController;

public class AdMobAdLoader implements InterstitialController {
    public InterstitialAdConfig listener;
    public FullScreenAd adView;

    public AdMobAdLoader(Context context, InterstitialAdConfig adConfig, String adTagRaw, FilterArgs filtersArgs) {
        this.adView = new FullScreenAd(context);
        this.adView.setAdUnitId(adConfig.getAdUnitId());
        FullScreenAd ad = this.adView;
        RequestFilters filters = new RequestFilters();
        AdTagFilter tagFilter = new AdTagFilter(adTagRaw);
        if (!filters.filters.contains(tagFilter)) {
            filters.filters.add(tagFilter);
        }
        AdTagReporter tagReporter = new AdTagReporter(adTagRaw);
        if (!filters.filters.contains(tagReporter)) {
            filters.filters.add(tagReporter);
        }
        AdTagTracker tagTracker = new AdTagTracker(adTagRaw);
        if (!filters.filters.contains(tagTracker)) {
            filters.filters.add(tagTracker);
        }
        UserSettingsFilter settingsFilter = new UserSettingsFilter(filtersArgs);
        if (!filters.filters.contains(settingsFilter)) {
            filters.filters.add(settingsFilter);
        }
        ad.setAdListener(filters);
        this.listener = adConfig;
    }

    @Override
    public void preload() {
        // Starts a load only when isConsentGiven reports false; when it reports true nothing is
        // requested, so an ad that is already loaded is not replaced.
        if (!isConsentGiven()) {
            applyConsentRequest();
        }
    }

    @Override
    public boolean showIfLoaded() {
        if (isConsentGiven()) {
            this.adView.show();
            // Requests the next ad right after showing, so a later showIfLoaded can succeed
            // without a separate preload.
            applyConsentRequest();
            return true;
        }

        return false;
    }

    /**
     * Returns the remote object's m() result, or false when the delegate has no remote yet or the
     * call throws; the RemoteException is logged, not rethrown.
     */
    public boolean isConsentGiven() {
        FullScreenAdDelegate delegate = this.adView.delegate;
        boolean loaded = false;
        try {
            jy remote = delegate.remote;
            if (remote != null) {
                loaded = remote.m();
            }
        } catch (RemoteException e) {
            AdsUtils.logErrorWithCause("#007 Could not call remote method.", e);
        }
        return loaded;
    }

    public final void applyConsentRequest() {
        FullScreenAd ad = this.adView;
        AdConfig config = this.listener;
        // Every load gets a fresh builder, so no extras carry over from an earlier request.
        AdRequestData.Builder builder = new AdRequestData.Builder();
        // Ask for non-personalized ads
        if (!config.isPersonalizedAllowed() && ((ConsentInfo) config.consent).isRequired()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addExtras(AdMobAdapter.class, bundle);
        }
        ad.loadAd(new AdRequestData(builder));
    }

    @Override
    public void destroy() {
    }
}
