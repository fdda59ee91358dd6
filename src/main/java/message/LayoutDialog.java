package message;

import android.widget.FrameLayout;

/**
 * The in-layout message banner, under the name the file view's import message extends: its
 * subclasses decide in refresh what to show.
 */
public abstract class LayoutDialog extends messages.LayoutDialog {
    public LayoutDialog(FrameLayout container) {
        super(container);
    }

    @Override
    public abstract void refresh();

    @Override
    public void updateMessage() {
        refresh();
    }
}
