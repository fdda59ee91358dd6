package core;

import java.util.concurrent.Executor;

import app.concurrent.AppExecutors;

/**
 * The names RequestLoader runs its loads under: network loads and parsing both go to the app's
 * background pool.
 */
public final class ThreadPools {
    public static final Executor NETWORK_EXECUTOR = AppExecutors.background;
    public static final Executor PARSE_EXECUTOR = AppExecutors.background;
}
