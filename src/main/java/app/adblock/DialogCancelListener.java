package app.adblock;

import android.content.DialogInterface;

import storage.Dialogs;

/**
 * Runs the callback when the dialog is cancelled or its button is pressed; the callback runs the
 * same for each button (which).
 */
public class DialogCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final Dialogs.BookmarkEditCallback callback;

    public DialogCancelListener(Dialogs.BookmarkEditCallback callback, int which) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        callback.onConfirm();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onConfirm();
    }
}
