package adsinternal;

/**
 * Stand-in for the ad SDK task that reports completion itself (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class InitCompletionTask implements Runnable {
    public final com.google.android.gms.internal.ads.vz manager;
    public final adsetup.InitRequest request;

    public InitCompletionTask(com.google.android.gms.internal.ads.vz manager, adsetup.InitRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        request.onInitializationComplete(manager.h.status());
    }
}
