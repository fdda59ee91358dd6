package colors;

import androidx.core.graphics.ColorUtils;

/**
 * Mixes two colours half and half.
 */
public final class ColorBlender {

    public static int blend(int color1, int color2) {
        return ColorUtils.blendARGB(color1, color2, 0.5f);
    }
}
