package app.core;

/**
 * app.concurrent.TaskExecutors under the name some callers use; the members are inherited.
 */
public final class TaskExecutors extends app.concurrent.TaskExecutors {
    private TaskExecutors() {
    }
}
