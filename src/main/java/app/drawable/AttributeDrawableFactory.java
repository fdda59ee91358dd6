/*
 * Builds a background drawable from a view's styled attributes: a GradientDrawable when both color
 * and shape are set, a plain ColorDrawable when only color is set, and null when color is missing.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.GlUtils;

import styles.AttributeIds;

public class AttributeDrawableFactory {

    // Attribute indices: 0 color, 1 corner radius, 2 height, 3 shape, 4 width.
    public static Drawable createDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources.Theme theme = context.getTheme();
        TypedArray attributes =
                theme.obtainStyledAttributes(attrs, AttributeIds.attrs, defStyleAttr, 0);
        try {
            // One TypedValue is reused as scratch space for every color and dimension read.
            TypedValue colorValue = new TypedValue();
            boolean hasShape = attributes.hasValue(3);
            boolean hasColor = attributes.hasValue(0);
            // Shape value 1 gives an oval; 0 and any unknown value give a rectangle.
            if (hasColor && hasShape) {
                GradientDrawable drawable = new GradientDrawable();
                switch (attributes.getInt(3, 0)) {
                    case 1:
                        drawable.setShape(GradientDrawable.OVAL);
                        break;
                    case 0:
                    default:
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        break;
                }
                drawable.setColor(GlUtils.getColorFromAttr(context, attributes, 0, colorValue));
                // Size is applied only when width and height are both present, so a lone width or
                // height is ignored.
                boolean hasSize = attributes.hasValue(4) &&
                        attributes.hasValue(2);
                if (hasSize) {
                    drawable.setSize(
                            GlUtils.getIntOrDimension(attributes, 4, colorValue),
                            GlUtils.getIntOrDimension(attributes, 2, colorValue));
                }
                if (attributes.hasValue(1)) {
                    drawable.setCornerRadius(GlUtils.getIntOrDimension(attributes, 1, colorValue));
                }
                return drawable;
            } else if (hasColor) {
                return new ColorDrawable(
                        GlUtils.getColorFromAttr(context, attributes, 0, colorValue));
            }
            return null;
        } finally {
            attributes.recycle();
        }
    }

}
