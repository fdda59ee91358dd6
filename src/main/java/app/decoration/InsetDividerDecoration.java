package app.decoration;

import android.graphics.drawable.Drawable;

/**
 * The divider decoration under the name some callers use.
 */
public class InsetDividerDecoration extends decoration.DividerDecoration {
    public InsetDividerDecoration(Drawable divider) {
        super(divider);
    }

    public InsetDividerDecoration(Drawable divider, boolean skipLast) {
        super(divider, skipLast);
    }
}
