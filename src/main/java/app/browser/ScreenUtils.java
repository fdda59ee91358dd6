package app.browser;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Reads the current screen orientation from the system configuration.
 */
public final class ScreenUtils {

    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    public static boolean isPortrait() {
        return getOrientation() != Configuration.ORIENTATION_LANDSCAPE;
    }
}
