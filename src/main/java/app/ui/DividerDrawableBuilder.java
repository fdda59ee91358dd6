package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.android.material.color.MaterialColors;

import valnonix.apps.vd.R;

/**
 * Builds the thin line drawn between list items: the theme's on-surface colour at low alpha,
 * thickness pixels high.
 */
public class DividerDrawableBuilder {
    public final Context context;
    public int thickness;
    public int color;

    public DividerDrawableBuilder(Context context) {
        this.context = context;
        // One density-independent pixel unless the caller sets another thickness.
        this.thickness = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // 0x1F is 12% alpha, the material divider opacity.
        this.color = MaterialColors.compositeARGBWithAlpha(
                MaterialColors.getColor(context, R.attr.colorOnSurface, "DividerDrawableBuilder"), 0x1F);
    }

    public Drawable createDividerDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(0, thickness);
        return drawable;
    }
}
