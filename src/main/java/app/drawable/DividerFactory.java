/*
 * Wraps the builder's divider in an InsetDrawable whose horizontal insets come from two dimension
 * resources. In a right-to-left layout the values swap sides, so the start inset stays at the
 * reading start.
 */
package app.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import app.ui.DividerDrawableBuilder;

/**
 * A divider line inset from the list's start and end edges by the given dimensions.
 */
public class DividerFactory {

    protected DividerFactory() {
    }

    public static Drawable create(DividerDrawableBuilder builder, int insetStartDimen, int insetEndDimen) {
        int start = builder.context.getResources().getDimensionPixelSize(insetStartDimen);
        int end = builder.context.getResources().getDimensionPixelSize(insetEndDimen);
        boolean rtl = builder.context.getResources().getConfiguration().getLayoutDirection()
                == android.view.View.LAYOUT_DIRECTION_RTL;
        return new InsetDrawable(builder.createDividerDrawable(), rtl ? end : start, 0, rtl ? start : end, 0);
    }
}
