package helpers;

import java.util.concurrent.Executor;

import app.util.RuntimeUtils;

/**
 * The executor the ad block updates run on.
 */
public final class ExecutorProvider {

    private ExecutorProvider() {
    }

    public static Executor get() {
        return RuntimeUtils.getExecutor();
    }
}
