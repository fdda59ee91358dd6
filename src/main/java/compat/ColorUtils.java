package compat;

/**
 * app.ui.ColorUtils under the name some callers use; the members are inherited.
 */
public final class ColorUtils extends app.ui.ColorUtils {
    private ColorUtils() {
    }
}
