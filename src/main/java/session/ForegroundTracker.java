package session;

import android.content.Context;
import android.os.SystemClock;

/**
 * Keeps whether the app is in front, and since when, for code that runs outside an activity.
 */
public class ForegroundTracker {
    public static volatile boolean foreground = false;
    public static volatile long changedAt = 0;
    public static volatile String packageName;

    public static void markForeground(Context context) {
        packageName = context.getPackageName();
        foreground = true;
        changedAt = SystemClock.elapsedRealtime();
    }

    public static void markBackground(Context context) {
        packageName = context.getPackageName();
        foreground = false;
        changedAt = SystemClock.elapsedRealtime();
    }

    public static boolean isForeground() {
        return foreground;
    }
}
