package messages;

/**
 * app.toast.ToastUtils under the name some callers use; the members are inherited.
 */
public final class ToastUtils extends app.toast.ToastUtils {
    private ToastUtils() {
    }
}
