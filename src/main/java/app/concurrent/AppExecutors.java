package app.concurrent;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The one holder of the app's executors: the shared background pool, a serial executor that runs one task at a time in submission order, and a direct executor that
 * runs the task on the calling thread. The other fields are the callers' names for these: file
 * operations and deletions run serially, thumbnails and other loads on the pool.
 */
public class AppExecutors {
    public static final Executor background = AsyncTask.THREAD_POOL_EXECUTOR;

    public static final Executor serial = AsyncTask.SERIAL_EXECUTOR;

    public static final Executor direct = Runnable::run;

    public static final Executor BACKGROUND = background;
    public static final Executor THREAD_POOL = background;
    public static final Executor thumbnails = background;
    public static final Executor thumbnailExecutor = background;

    public static final Executor executor = serial;
    public static final Executor FILE_OPS = serial;
    public static final Executor fileTasks = serial;
    public static final Executor deletion = serial;
    public static final Executor ioExecutor = serial;

    protected AppExecutors() {
    }
}
