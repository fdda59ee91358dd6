package decoration;

import android.graphics.drawable.Drawable;

/**
 * The divider decoration under the name some callers use.
 */
public class DrawableItemDecoration extends decoration.DividerDecoration {
    public DrawableItemDecoration(Drawable divider) {
        super(divider);
    }

    public DrawableItemDecoration(Drawable divider, boolean skipLast) {
        super(divider, skipLast);
    }
}
