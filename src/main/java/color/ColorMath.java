package color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic; TEMP_ARRAY is a per-thread scratch array for colour-space conversions.
 */
public final class ColorMath {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    private ColorMath() {
    }
}
