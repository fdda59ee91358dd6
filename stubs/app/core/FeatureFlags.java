package app.core;

/**
 * Stand-in for the ad SDK feature flags (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static final AdConfig.Flag<Boolean> EXTENDED_SIGNALS_ENABLED =
            new AdConfig.Flag<>("gads:extended_signals:enabled", Boolean.FALSE);
    public static final AdConfig.Flag<Integer> EXTENDED_SIGNALS_THRESHOLD =
            new AdConfig.Flag<>("gads:extended_signals:threshold", 1);
}
