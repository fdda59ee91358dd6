package app.tasks;

/**
 * Turns a finished task into the next result.
 */
public interface Continuation<TContinuationResult> {
    TContinuationResult then(Task<?> task) throws Exception;
}
