package dividers;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import app.ui.DividerDrawableBuilder;

/**
 * List dividers inset from the start and the end of the row.
 */
public class InsetDividers {

    /**
     * The builder's divider, inset by the two dimension resources.
     */
    public static Drawable create(DividerDrawableBuilder builder, int startInsetRes, int endInsetRes) {
        int start = builder.context.getResources().getDimensionPixelSize(startInsetRes);
        int end = builder.context.getResources().getDimensionPixelSize(endInsetRes);
        return new InsetDrawable(builder.createDividerDrawable(), start, 0, end, 0);
    }
}
