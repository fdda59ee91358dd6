package app.util;

import android.graphics.Bitmap;

/**
 * Bitmap comparisons.
 */
public final class BitmapUtils {

    /**
     * True unless both are null or both hold the same pixels.
     */
    public static boolean differs(Bitmap a, Bitmap b) {
        if (a == null || b == null) {
            return a != b;
        }
        return !a.sameAs(b);
    }
}
