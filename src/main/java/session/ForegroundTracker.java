package session;

import android.content.Context;

/**
 * Where the application reports that it comes to the front or goes to the back; nothing outside
 * an activity reads the state, so the reports are taken and dropped.
 */
public class ForegroundTracker {
    public static void markForeground(Context context) {
    }

    public static void markBackground(Context context) {
    }
}
