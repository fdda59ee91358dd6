package layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout params of a view that fills its frame.
 */
public class LayoutDefaults {
    public static final FrameLayout.LayoutParams PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
