/*
 * Tints an image view with one color that holds for every view state, through ImageViewCompat.
 */
package drawing;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Tints image views.
 */
public class ViewTinter {

    public static void tint(ImageView view, int color) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }
}
