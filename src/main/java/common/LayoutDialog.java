package common;

import android.widget.FrameLayout;

/**
 * The in-layout message banner for storage checks.
 */
public abstract class LayoutDialog extends messages.LayoutDialog {
    public LayoutDialog(FrameLayout container) {
        super(container);
    }
}
