package download;

/**
 * Queues a worker's progress for the database.
 */
public interface NotifierCallback {
    /**
     * Queues the pending update of the worker's entry.
     */
    void flush();

    /**
     * True while the database writer is too far behind to take more updates.
     */
    boolean isBusy();
}
