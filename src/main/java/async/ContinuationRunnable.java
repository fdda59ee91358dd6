package async;

import app.tasks.ContinuationTask;
import app.tasks.Task;

/**
 * Runs a ContinuationTask's continuation on the finished task and hands the outcome to its
 * listener (result or exception).
 */
public final class ContinuationRunnable implements Runnable {
    public final ContinuationTask<?, ?> owner;
    public final Task<?> task;

    public ContinuationRunnable(ContinuationTask<?, ?> owner, Task<?> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            owner.listener.setResult(owner.continuation.then(task));
        } catch (Exception e) {
            owner.listener.setException(e);
        }
    }
}
