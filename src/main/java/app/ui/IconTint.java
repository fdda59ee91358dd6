/*
 * Tints an image view's drawable with one colour in every state, through the compat layer.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Tints an icon with one colour.
 */
public final class IconTint {

    public static void apply(ImageView view, int color) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }
}
