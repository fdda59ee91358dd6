package app.ui;

/**
 * app.toast.Toasts under the name some callers use; the members are inherited.
 */
public final class Toasts extends app.toast.Toasts {
    private Toasts() {
    }
}
