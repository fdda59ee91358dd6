package app.drawable;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout parameters shared by the tab cards in the tab strip.
 */
public final class TabLayoutParams {
    public static final LinearLayout.LayoutParams DEFAULT =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
}
