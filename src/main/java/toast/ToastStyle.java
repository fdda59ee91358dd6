package toast;

import android.graphics.Typeface;
import android.widget.Toast;

/**
 * How the app's custom toasts look and queue: the text face and size, whether the icon is tinted
 * with the text colour, and whether a new toast may wait behind the shown one. lastToast is the
 * toast shown last, which a new one cancels when queueing is off.
 */
public class ToastStyle {
    public static Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    public static int textSize = 16;
    public static boolean tintIcon = true;
    public static boolean allowQueue = false;
    public static Toast lastToast;
}
