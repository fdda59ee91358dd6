package common;

import android.widget.FrameLayout;

/**
 * The in-layout message banner for storage checks: checkStorage decides which storage message
 * applies, and onStorageReady hides the banner when none does.
 */
public abstract class LayoutDialog extends messages.LayoutDialog {
    public LayoutDialog(FrameLayout container) {
        super(container);
    }

    public abstract void checkStorage();

    @Override
    public void updateMessage() {
        checkStorage();
    }

    public void onStorageReady() {
        hide();
    }
}
