package common;

/**
 * The app's executor holder, under the name some of its callers use.
 */
public final class AppExecutors extends app.concurrent.AppExecutors {
}
