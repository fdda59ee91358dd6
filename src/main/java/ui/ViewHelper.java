package ui;

import android.view.View;

/**
 * Refreshes a view after its content changed: a new layout pass and a redraw.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void update(View view) {
        view.requestLayout();
        view.invalidate();
    }
}
