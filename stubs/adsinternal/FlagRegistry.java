package adsinternal;

import app.core.AdConfig;

/**
 * Stand-in for the ad SDK flag registry (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public final class FlagRegistry {
    private FlagRegistry() {
    }

    /** Whether the SDK itself reports completion when the version check fails. */
    public static final AdConfig.Flag<Boolean> INIT_CHECK_FLAG = new AdConfig.Flag<>("gads:init:check", Boolean.TRUE);

    public static void init(android.content.Context ctx) {
    }
}
