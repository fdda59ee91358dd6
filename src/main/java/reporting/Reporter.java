package reporting;

import android.util.Log;

/**
 * Reports problems the app noticed but can go on after; they go to the log.
 */
public final class Reporter {
    public static final String TAG = "Reporter";
    private static final Reporter instance = new Reporter();

    private Reporter() {
    }

    public static Reporter getInstance() {
        return instance;
    }

    public void report(Object problem) {
        if (problem instanceof Throwable) {
            Log.w(TAG, (Throwable) problem);
        } else {
            Log.w(TAG, String.valueOf(problem));
        }
    }
}
