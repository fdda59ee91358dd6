package app.adblock;

import android.content.DialogInterface;

import java.util.Objects;

import storage.Dialogs;

/**
 * Cancel listener of a dialog that reports to a Dialogs.BookmarkEditCallback. The callback hears
 * only of a confirmed action, so a cancel (reason 2: back or a tap outside) leaves it untold; the
 * callback must still be set.
 */
public final class CallbackCancelListener implements DialogInterface.OnCancelListener {
    public final Dialogs.BookmarkEditCallback callback;

    public CallbackCancelListener(Dialogs.BookmarkEditCallback callback, int reason) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Objects.requireNonNull(this.callback);
        dialog.dismiss();
    }
}
