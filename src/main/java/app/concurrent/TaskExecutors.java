package app.concurrent;

/**
 * The executor holder under the name some callers use; the executors are AppExecutors'.
 */
public class TaskExecutors extends AppExecutors {
    protected TaskExecutors() {
    }
}
