package prefs;

/**
 * app.core.AppContext under the name some callers use; the members are inherited.
 */
public final class AppContext extends app.core.AppContext {
    private AppContext() {
    }
}
