package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast helper: a message from a string resource, shown short or long.
 */
public class Toasts {

    protected Toasts() {
    }

    public static Toast create(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        create(context, resId).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
