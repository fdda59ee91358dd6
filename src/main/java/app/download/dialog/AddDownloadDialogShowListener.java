/*
 * Wires the add-download dialog's positive button to its own click listener once the dialog is on
 * screen. The constructor builds that listener from the dialog's fields, the request and the
 * callbacks, and onShow attaches it.
 */
package app.download.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import storage.Dialogs;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Once the add-download dialog shows, its positive button gets AddDownloadClickListener, which
 * keeps the dialog open while the URL is missing or not supported.
 */
public class AddDownloadDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final AddDownloadClickListener clickListener;

    public AddDownloadDialogShowListener(AlertDialog dialog,
                                         EditText filenameField,
                                         Activity activity,
                                         EditText urlField,
                                         TextInputLayout urlLayout,
                                         HttpRequest request,
                                         Dialogs.BookmarkEditCallback dismissCallback,
                                         Drawable icon,
                                         DownloadDialogs.DialogCallbacks callbacks) {
        this.dialog = dialog;
        // The dialog itself also goes to the click listener, because once that listener replaces
        // the button's handler, the button no longer dismisses the dialog on its own.
        this.clickListener = new AddDownloadClickListener(filenameField, activity, urlField,
                urlLayout, request, dismissCallback, dialog, icon, callbacks);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // This runs in onShow because AlertDialog creates its buttons only when shown; the handler
        // replaced here is the one that would dismiss the dialog on every click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(clickListener);
    }
}
