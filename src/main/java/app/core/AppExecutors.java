package app.core;

/**
 * app.concurrent.AppExecutors under the name some callers use; the members are inherited.
 */
public final class AppExecutors extends app.concurrent.AppExecutors {
    private AppExecutors() {
    }
}
