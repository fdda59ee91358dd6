package app.sort;

import android.os.Build;

import java.util.Locale;

/**
 * The platform version, and formatting that does not depend on the user's locale.
 */
public final class PlatformUtil {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private PlatformUtil() {
    }

    public static String formatInvariant(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
