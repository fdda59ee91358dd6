package app.core;

/**
 * Stand-in for the ad SDK flag configuration (instance.flags) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and TaskRunnable case 9 call.
 */
public class AdConfig {
    /** A typed flag (named by its key) with its default value. */
    public static class Flag<T> {
        public final T defaultValue;

        public Flag(String key, T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /** Flag values; nothing sets a flag, so each reads its default. */
    public static class Flags {
        public <T> T get(Flag<T> flag) {
            return flag.defaultValue;
        }
    }

    public static final AdConfig instance = new AdConfig();

    public final Flags flags = new Flags();
}
