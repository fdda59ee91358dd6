/*
 * Builds an ad loader for native ads and keeps the state NativeAdBinder reads when an ad arrives:
 * context, container, config, listener and the bound view. The constructor wires the binder as the
 * native-ad callback and the four request filters as the ad listener. It also sets the native
 * options: AdChoices placement, muted video, the image-URL setting and a single image. load sends
 * a request through the loader handle's service. destroy releases the bound view and clears the
 * context, which turns any later onLoaded into a no-op.
 */
package ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;

import adconfig.AdConfig;
import adconfig.NativeAdConfig;

import adfilter.FilterArgs;

import ads.DownloadInterfaceType;

import ads.util.AdsUtils;

import adsapi.AdLoaderHandle;
import adsapi.VideoSettings;

import adsformats.NativeOptions;

import app.util.ScreenUtils;

import app.core.RequestParams;
import app.core.RequestParamsData;
import app.core.RequestParcels;


import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import consent.ConsentInfo;

import valnonix.apps.vd.R;

import nativead.NativeAdController;
import nativead.NativeAdListener;

public class NativeAdLoader implements NativeAdController {

    public UnifiedNativeAdView nativeAdView;
    public NativeAdListener listener;

    public Context context;
    public ViewGroup container;
    public NativeAdConfig adConfig;
    public AdLoaderHandle adLoader;

    public NativeAdLoader(ViewGroup container, NativeAdConfig adConfiguration,
                          String adTagRaw, FilterArgs filtersArgs) {
        // Uses the logging NativeAdListener.
        this(container, adConfiguration, adTagRaw,
                NativeAdListener.LOG, filtersArgs);
    }

    public NativeAdLoader(ViewGroup container,
                          NativeAdConfig adConfiguration,
                          String adTagRaw,
                          NativeAdListener listener,
                          FilterArgs filtersArgs) {
        this.context = container.getContext();
        // Ads go into the inner frame with id adContainerAdFrame when the given container has one,
        // and into the container itself otherwise.
        ViewGroup parent = (ViewGroup) container.findViewById(R.id.adContainerAdFrame);
        this.container = parent != null ? parent : container;
        this.adConfig = adConfiguration;

        NativeOptions.Builder nativeAdOptionsBuilder;
        int defaultAdPosition;
        VideoSettings.Builder videoSettingsBuilder;

        Context ctx = this.context;
        String nativeAdUnitId = adConfiguration.getNativeAdUnitId();
        java.util.Objects.requireNonNull(ctx, "context cannot be null");

        AdLoader.Builder ae = new AdLoader.Builder(ctx, nativeAdUnitId);

        // The binder receives this loader and reads adConfig, container and listener from it, so
        // these fields must be set before load is called.
        NativeAdBinder binder = new NativeAdBinder(this, ctx);
        // Loaded ads go to the binder.
        ae.forUnifiedNativeAd(binder);
        RequestFilters filtersBuilder = new RequestFilters();
        AdTagFilter tagFilter = new AdTagFilter(adTagRaw);
        if (!filtersBuilder.filters.contains(tagFilter)) {
            filtersBuilder.filters.add(tagFilter);
        }
        AdTagReporter tagReporter = new AdTagReporter(adTagRaw);
        if (!filtersBuilder.filters.contains(tagReporter)) {
            filtersBuilder.filters.add(tagReporter);
        }
        AdTagTracker tagTracker = new AdTagTracker(adTagRaw);
        if (!filtersBuilder.filters.contains(tagTracker)) {
            filtersBuilder.filters.add(tagTracker);
        }
        UserSettingsFilter settingsFilter = new UserSettingsFilter(filtersArgs);
        if (!filtersBuilder.filters.contains(settingsFilter)) {
            filtersBuilder.filters.add(settingsFilter);
        }
        ae.withAdListener(filtersBuilder);

        nativeAdOptionsBuilder = new NativeOptions.Builder();

        nativeAdOptionsBuilder.imageOrientation = 1;
        // Placement depends on the configured side and the layout direction
        switch (DownloadInterfaceType.fromCode(this.adConfig.getAdChoicesPosition())) {
            // For each configured code, the two placements swap with the layout direction; for
            // example, code 2 gives 3 left-to-right and 2 right-to-left. Unknown codes give 1.
            case 0:
                defaultAdPosition = ScreenUtils.isRtl() ? 1 : 0;
                break;
            case 1:
                defaultAdPosition = !ScreenUtils.isRtl() ? 1 : 0;
                break;
            case 2:
                defaultAdPosition = !ScreenUtils.isRtl() ? 3 : 2;
                break;
            case 3:
                defaultAdPosition = !ScreenUtils.isRtl() ? 2 : 3;
                break;
            default:
                defaultAdPosition = 1;
                break;
        }

        nativeAdOptionsBuilder.adChoicesPlacement = defaultAdPosition;
        videoSettingsBuilder = new VideoSettings.Builder();
        // Video assets in native ads start without sound.
        videoSettingsBuilder.startMuted = true;
        nativeAdOptionsBuilder.videoSettings = new VideoSettings(videoSettingsBuilder, null);
        nativeAdOptionsBuilder.returnImageUrls = this.adConfig.shouldReturnImageUrls();
        nativeAdOptionsBuilder.multipleImages = false;
        NativeOptions nativeAdOptions = nativeAdOptionsBuilder.build();

        ae.withNativeAdOptions(nativeAdOptions);


        AdLoaderHandle adLoaderLoader = new AdLoaderHandle(ctx, ae.build());
        this.adLoader = adLoaderLoader;
        this.listener = listener;
    }


    @Override
    public void load() {
        // Each call builds new request params; the non-personalized extra is stored under the
        // adapter's class name in the network extras.
        AdLoaderHandle loader = this.adLoader;
        AdConfig config = this.adConfig;
        RequestParams params = new RequestParams();
        params.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        // Ask for non-personalized ads
        if (!config.isPersonalizedAllowed() && ((ConsentInfo) config.consent).isRequired()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            params.networkExtras.putBundle(AdMobAdapter.class.getName(), bundle);
            if (AdMobAdapter.class.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
                params.testDevices.remove("B3EEABB8EE11C2BE770B684D95219ECB");
            }
        }
        RequestParamsData requestData = new RequestParamsData(params);
        // A RemoteException from the service is logged at error level when that level is loggable
        // and otherwise ignored, so load never throws it.
        try {
            loader.service.e1(RequestParcels.create(loader.context, requestData));
        } catch (RemoteException e) {
            if (AdsUtils.isLoggable(6)) {
                Log.e("NativeAdLoader", "Failed to load ad.", e);
            }
        }
    }

    @Override
    public void destroy() {
        UnifiedNativeAdView adView = this.nativeAdView;
        // The view reference is cleared after its destroy, so a repeated call only clears the
        // context again.
        if (adView != null) {
            try {
                adView.b.destroy();
            } catch (RemoteException e) {
                AdsUtils.isLoggable(6);
            }
            this.nativeAdView = null;
        }

        // A null context makes NativeAdBinder.onLoaded return early for any ad that arrives after
        // destroy.
        this.context = null;
    }
}
