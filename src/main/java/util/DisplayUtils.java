package util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DisplayUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
