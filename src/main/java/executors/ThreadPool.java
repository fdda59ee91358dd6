package executors;

import java.util.concurrent.Executor;

import app.concurrent.AppExecutors;

/**
 * The name HostResolver runs its playlist loads under: the app's background pool.
 */
public final class ThreadPool {
    public static final Executor DEFAULT = AppExecutors.background;
}
