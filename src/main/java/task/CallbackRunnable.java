/*
 * Waits on a future and reports the outcome to a Guava FutureCallback: the value on success,
 * otherwise the failure.
 */
package task;

import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Runs once a future is done and hands its result or failure to the callback.
 */
public class CallbackRunnable implements Runnable {
    public final Future<?> future;
    public final FutureCallback<Object> callback;

    public CallbackRunnable(Future<?> future, FutureCallback<Object> callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result;
        try {
            // Blocks until the future completes.
            result = future.get();
        } catch (ExecutionException e) {
            // The task's own exception is passed on, not its wrapper.
            callback.onFailure(e.getCause());
            return;
        } catch (InterruptedException | RuntimeException e) {
            // A cancelled future throws CancellationException, a RuntimeException, so it lands
            // here.
            callback.onFailure(e);
            return;
        }
        // Outside the try, so an exception from onSuccess is never reported as a failure.
        callback.onSuccess(result);
    }
}
