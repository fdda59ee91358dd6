package download;

import android.os.SystemClock;

/**
 * Throttles a worker's progress writes: update() flushes at most once a second and not while the
 * writer is busy; finish() always flushes.
 */
public class Notifier {
    public NotifierCallback callback;
    public long lastFlushTime;

    public Notifier(String name, NotifierCallback callback) {
        this.callback = callback;
        this.lastFlushTime = SystemClock.elapsedRealtime();
    }

    public void update() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastFlushTime >= 1000L && !callback.isBusy()) {
            callback.flush();
            lastFlushTime = now;
        }
    }

    public void finish() {
        callback.flush();
        lastFlushTime = SystemClock.elapsedRealtime();
    }
}
