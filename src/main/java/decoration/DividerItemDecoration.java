package decoration;

import android.graphics.drawable.Drawable;

/**
 * The divider decoration under the name some callers use.
 */
public class DividerItemDecoration extends decoration.DividerDecoration {
    public DividerItemDecoration(Drawable divider) {
        super(divider);
    }

    public DividerItemDecoration(Drawable divider, boolean skipLast) {
        super(divider, skipLast);
    }
}
