/*
 * Wires the positive button of an alert dialog once it is shown, handing the fields and data it
 * was built with to a matching InputDialogClickListener. Setting the button's own click listener
 * replaces the dialog's automatic dismissal, which lets failed validation keep the dialog open.
 * The listener is installed in onShow because the button is only available after the dialog is
 * shown.
 */
package app.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import browser.IconEntry;
import storage.Dialogs;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    // 0: ad block subscription dialog, 1: bookmark edit dialog
    public final int mode;
    public final AlertDialog dialog;
    public final Activity activity;
    public final EditText nameInput;
    public final TextInputLayout nameLayout;
    public final EditText urlInput;
    public final TextInputLayout urlLayout;
    /**
     * The constructor used sets mode and the types of entry and extra: either two Strings, or an
     * IconEntry with its BookmarkEditCallback. onShow casts them back on that basis.
     */
    public final Object entry;
    public final Object extra;

    public InputDialogShowListener(AlertDialog dialog, Activity activity, EditText nameInput, TextInputLayout nameLayout, EditText urlInput, TextInputLayout urlLayout, String entry, String extra) {
        this.mode = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.entry = entry;
        this.extra = extra;
    }

    public InputDialogShowListener(AlertDialog dialog, Activity activity, EditText nameInput, TextInputLayout nameLayout, EditText urlInput, TextInputLayout urlLayout, IconEntry entry, Dialogs.BookmarkEditCallback extra) {
        this.mode = 1;
        this.dialog = dialog;
        this.activity = activity;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.entry = entry;
        this.extra = extra;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                // Button -1 is the positive button. The dialogInterface passed to onShow is handed
                // on so the click listener can dismiss it.
                this.dialog.getButton(-1).setOnClickListener(new InputDialogClickListener(this.activity, this.nameInput, this.nameLayout, this.urlInput, this.urlLayout, (String) this.entry, (String) this.extra, dialogInterface));
                return;
            default:
                this.dialog.getButton(-1).setOnClickListener(new InputDialogClickListener(this.activity, this.nameInput, this.nameLayout, this.urlInput, this.urlLayout, (IconEntry) this.entry, (Dialogs.BookmarkEditCallback) this.extra, dialogInterface));
                return;
        }
    }
}
