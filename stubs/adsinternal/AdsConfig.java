package adsinternal;

/**
 * Stand-in for the ad SDK flag values (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class AdsConfig {
    public static final AdsConfig INSTANCE = new AdsConfig();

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

    public final Flags flags = new Flags();
}
