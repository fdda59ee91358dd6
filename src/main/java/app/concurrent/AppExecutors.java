package app.concurrent;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The one holder of the app's executors: the shared background pool, a serial executor that runs
 * one task at a time in submission order, and a direct executor that runs the task on the calling
 * thread. File operations and deletions run serially, thumbnails and other loads on the pool.
 */
public class AppExecutors {
    public static final Executor background = AsyncTask.THREAD_POOL_EXECUTOR;

    public static final Executor serial = AsyncTask.SERIAL_EXECUTOR;

    public static final Executor direct = Runnable::run;

    protected AppExecutors() {
    }
}
