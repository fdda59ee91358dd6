package app.core;

/**
 * Stand-in for the ad SDK flag configuration (instance.flags) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class AdConfig {
    /** A typed flag with its default value. */
    public static class Flag<T> {
        public final String key;
        public final T defaultValue;

        public Flag(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    /** Flag values; an unset flag reads its default. */
    public static class Flags {
        private final java.util.Map<String, Object> values = new java.util.concurrent.ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T get(Flag<T> flag) {
            Object v = values.get(flag.key);
            return v == null ? flag.defaultValue : (T) v;
        }

        public <T> void set(Flag<T> flag, T value) {
            values.put(flag.key, value);
        }
    }

    public static final AdConfig instance = new AdConfig();

    public final Flags flags = new Flags();
}
