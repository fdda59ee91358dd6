package adsinternal;

/**
 * Stand-in for the ad SDK typed flag (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class Flag<T> {
    public final String key;
    public final T defaultValue;

    public Flag(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
