package app.toast;

/**
 * The toast helper under the name some callers use; the methods are Toasts'.
 */
public class ToastUtils extends Toasts {
    protected ToastUtils() {
    }
}
