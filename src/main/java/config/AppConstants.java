package config;

import android.util.Log;

public class AppConstants {
    /**
     * Failed database writes are logged from this level up.
     */
    public static final int DEFAULT_LOG_LEVEL = Log.WARN;
}
