package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's internal flag store (not served): flags read as off unless set.
 */
public final class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    public final Settings settings = new Settings();
    public void init(Context context) {
    }

    public static final class Settings {
        public final Map<String, Boolean> values = new HashMap<>();

        public boolean get(String flag) {
            final Boolean value = values.get(flag);
            return value != null && value;
        }
    }
}
