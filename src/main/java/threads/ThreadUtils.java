package threads;

import android.os.Looper;

/**
 * The main thread's looper, for handlers that post to the UI.
 */
public final class ThreadUtils {

    public static Looper getMainLooper() {
        return Looper.getMainLooper();
    }
}
