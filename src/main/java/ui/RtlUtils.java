package ui;

import android.content.Context;
import android.view.View;

/**
 * Layout direction of the current configuration.
 */
public final class RtlUtils {

    private RtlUtils() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
