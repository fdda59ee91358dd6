package icons;

import android.graphics.Bitmap;

/**
 * The tab count icon of the toolbar: an outlined rounded square with the count in it.
 */
public final class TabIconFactory {

    public static Bitmap createCountIcon(int size, int cornerRadius, int padding, int strokeWidth, int color,
                                         String label, int textSize, int textColor) {
        return IconGenerator.createIcon(size, cornerRadius, padding, strokeWidth, color, label, textSize, textColor);
    }
}
