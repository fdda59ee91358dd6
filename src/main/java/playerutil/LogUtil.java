/*
 * Sends player errors, with their stack traces, to Android's error log under one fixed tag.
 */
package playerutil;

import android.util.Log;

/**
 * The player code's log.
 */
public final class LogUtil {
    public static final String TAG = "Player";

    private LogUtil() {
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
