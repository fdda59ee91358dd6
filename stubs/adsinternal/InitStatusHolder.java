package adsinternal;

/**
 * Stand-in for the ad SDK fallback init status (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class InitStatusHolder {
    public final com.google.android.gms.internal.ads.vz manager;

    public InitStatusHolder(com.google.android.gms.internal.ads.vz manager) {
        this.manager = manager;
    }

    public com.google.android.gms.ads.initialization.InitializationStatus status() {
        return manager.a();
    }
}
