package concurrent;

import java.util.concurrent.Executor;

import app.concurrent.AppExecutors;

/**
 * The pool that runs network probes of page resources.
 */
public final class ExecutorHolder {
    public static final Executor IO_EXECUTOR = AppExecutors.background;
}
