package adslog;

/**
 * Stand-in for the ad SDK log (log(level) says whether that level is logged) (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public final class AdsLog {
    private AdsLog() {
    }

    public static boolean log(int level) {
        return android.util.Log.isLoggable("Ads", level);
    }
}
