/*
 * Holds a Dialogs.BookmarkEditCallback; on dismissal it only checks that the callback is non-null,
 * throwing NullPointerException otherwise.
 */
package app.dialog;

import android.content.DialogInterface;

import storage.Dialogs;

import java.util.Objects;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final Dialogs.BookmarkEditCallback callback;

    public DismissListener(Dialogs.BookmarkEditCallback owner) {
        this.callback = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Objects.requireNonNull(this.callback);
    }
}
