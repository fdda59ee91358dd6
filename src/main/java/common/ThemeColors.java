package common;

import android.view.View;

import app.util.MiscUtils;

/**
 * Theme colour lookups for views.
 */
public class ThemeColors {

    /**
     * The colour the view's theme gives attr.
     */
    public static int resolve(View view, int attr) {
        return MiscUtils.resolveViewAttr(view, attr);
    }
}
