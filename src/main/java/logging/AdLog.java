package logging;

import android.util.Log;

/**
 * The log of the ad code.
 */
public final class AdLog {
    public static final String TAG = "Ads";

    private AdLog() {
    }

    public static void logErrorWithCause(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
