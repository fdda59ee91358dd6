package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Colour helpers: resource colours, tinted drawables, and the permission check that shares the
 * compat layer.
 */
public class ColorUtils {

    protected ColorUtils() {
    }

    /**
     * A tinted copy: the drawable is mutated first, so other users of the same resource keep
     * their colour.
     */
    public static Drawable applyTint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
