package startup;

import android.os.SystemClock;

/**
 * The start of one main-screen session: when it began, and how many sessions this process has
 * started.
 */
public class StartupTasks {
    public static int sessionCount = 0;

    public final long startTime;
    public final int session;

    public StartupTasks() {
        startTime = SystemClock.elapsedRealtime();
        session = ++sessionCount;
    }
}
