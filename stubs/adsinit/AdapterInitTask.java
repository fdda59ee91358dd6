package adsinit;

/**
 * Stand-in for the ad SDK mediation adapter init task (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class AdapterInitTask implements Runnable {
    public AdapterInitTask(com.google.android.gms.internal.ads.vz manager, android.content.Context context) {
    }

    /** No mediation adapter is present in the stand-in, so there is nothing to start. */
    @Override
    public void run() {
    }
}
