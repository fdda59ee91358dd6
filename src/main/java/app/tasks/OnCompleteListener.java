package app.tasks;

/**
 * Told when a task finishes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
