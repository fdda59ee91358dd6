/*
 * Posts each task to a Handler on the main looper, so execute returns at once and tasks run later
 * in posting order.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread.
 */
public final class MainThreadExecutor implements Executor {
    /**
     * One shared instance; getMainLooper lets it be created from any thread.
     */
    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
