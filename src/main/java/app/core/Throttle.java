package app.core;

import android.os.SystemClock;

/**
 * Grants at most one acquire per interval of the given number of seconds, counted from creation.
 */
public class Throttle {
    public long intervalMs;
    public long lastGranted;

    public Throttle(int seconds) {
        this.intervalMs = seconds * 1000L;
        this.lastGranted = SystemClock.elapsedRealtime();
    }

    public synchronized boolean tryAcquire() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastGranted < intervalMs) {
            return false;
        }
        lastGranted = now;
        return true;
    }
}
