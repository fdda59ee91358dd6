package runtime;

/**
 * The app's executor holder, under the name some of its callers use.
 */
public final class TaskExecutors extends app.concurrent.AppExecutors {
}
