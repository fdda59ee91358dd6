package app.files;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import storage.Dialogs;

/**
 * Wires the positive button once the dialog is shown, when getButton can return it. Setting the
 * button view's own click listener replaces the dialog's default click handling, so the
 * DialogButtonClickListener alone decides whether to dismiss. The two constructors pick which
 * DialogButtonClickListener is built, and the modes here are the reverse of that class's modes.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * 0 builds a rename handler; any other value, set as 1, builds a folder-creation handler.
     */
    public final int mode;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final Object argument;
    public final EditText editText;
    public final Object extra;
    public final TextInputLayout inputLayout;
    public final Activity activity;


    @Override
    public final void onShow(DialogInterface di) {
        switch (mode) {
            case 0: {
                // getButton(-1) is the positive button; mode 0 here builds the rename handler,
                // whose own mode is 1.
                this.dialog.getButton(-1).setOnClickListener(new DialogButtonClickListener((FileDialogs.RenameAction) argument, editText, (File) extra, di, inputLayout, activity));
                return;
            }
            default: {
                // Mode 1 here builds the folder-creation handler, whose own mode is 0, passing the
                // path and callback through unchanged.
                this.dialog.getButton(-1).setOnClickListener(new DialogButtonClickListener(activity, editText, inputLayout, (String) argument, di, (Dialogs.BookmarkEditCallback) extra));
                return;
            }
        }
    }

    public DialogShowListener(androidx.appcompat.app.AlertDialog dialog, FileDialogs.RenameAction renameAction, EditText editText, File file, TextInputLayout textInputLayout, Activity activity) {
        this.mode = 0;
        this.dialog = dialog;
        this.argument = renameAction;
        this.editText = editText;
        this.extra = file;
        this.inputLayout = textInputLayout;
        this.activity = activity;
    }

    public DialogShowListener(androidx.appcompat.app.AlertDialog dialog, Activity activity, EditText editText, TextInputLayout inputLayout, String argument, Dialogs.BookmarkEditCallback extra) {
        this.mode = 1;
        this.dialog = dialog;
        this.activity = activity;
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.argument = argument;
        this.extra = extra;
    }
}
