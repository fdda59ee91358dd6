package message;

import android.widget.FrameLayout;

/**
 * The in-layout message banner, under the name the file view's import message extends.
 */
public abstract class LayoutDialog extends messages.LayoutDialog {
    public LayoutDialog(FrameLayout container) {
        super(container);
    }
}
