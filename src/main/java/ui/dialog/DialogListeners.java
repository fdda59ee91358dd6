package ui.dialog;

import storage.Dialogs;

/**
 * Dialog button listeners shared by the browser's dialogs.
 */
public final class DialogListeners {

    private DialogListeners() {
    }

    /**
     * A button that only closes its dialog.
     */
    public static class DismissListener extends Dialogs.DialogButton {
    }
}
