/*
 * Completion listener that, when a task completes, wraps this listener and the task in an
 * async.ContinuationRunnable and hands it to the given executor to run.
 */
package app.tasks;

import com.google.android.gms.internal.ads.af;

import java.util.concurrent.Executor;

public final class ContinuationTask<TResult, TContinuationResult> implements OnCompleteListener<TResult> {
    public final Executor executor;
    public final af listener;
    public final Continuation<TContinuationResult> continuation;

    @Override
    public final void onComplete(Task<TResult> task) {
        // Nothing runs inline here; the executor decides when and on which thread the runnable
        // runs.
        executor.execute(new async.ContinuationRunnable(this, task));
    }

    public ContinuationTask(Executor executor,
                            af listener,
                            Continuation<TContinuationResult> continuation) {
        this.executor = executor;
        this.listener = listener;
        this.continuation = continuation;
    }
}
