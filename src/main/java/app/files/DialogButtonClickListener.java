/*
 * Click handler for a dialog's positive button that runs one of two actions, chosen by the
 * constructor: creating a folder or renaming a file. Mode 0 validates the entered name, makes a
 * directory under the target path and notifies the bookmark callback on success. Mode 1 passes the
 * entered text and the file to a rename action. The dialog is dismissed on success and on I/O
 * failure, but stays open when the name is rejected so the error can be shown.
 */
package app.files;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.util.ResourceUtils;

import com.google.android.material.textfield.TextInputLayout;

import image.transcode.GifDrawableEncoder;

import java.io.File;
import java.io.IOException;

import valnonix.apps.vd.R;

import storage.Dialogs;

import validation.InvalidNameException;

public final class DialogButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects folder creation; any other value, which the second constructor sets as 1, selects
     * rename.
     */
    public final int mode;
    /**
     * The parent folder path string in mode 0, the RenameAction in mode 1.
     */
    public final Object target;
    public final EditText editText;
    /**
     * The bookmark callback in mode 0, the file being renamed in mode 1.
     */
    public final Object extra;
    public final DialogInterface dialog;
    public final TextInputLayout inputLayout;
    public final Activity activity;


    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // A null result means the name failed validation, so nothing else happens and the
                // dialog stays open.
                String validatedText = ResourceUtils.validateRequired(
                        activity,
                        editText,
                        inputLayout,
                        R.string.createFolderNoNameError
                );
                if (validatedText != null) {
                    // File.mkdir returns false both when the folder already exists and when it
                    // cannot be made, so both cases get the same generic toast.
                    boolean created = new File((String) target, validatedText).mkdir();
                    if (!created) {
                        GifDrawableEncoder.showShortToast(activity, R.string.createFolderUnknownError);
                        dialog.dismiss();
                    } else {
                        ((Dialogs.BookmarkEditCallback) extra).onConfirm();
                        dialog.dismiss();
                    }
                }
                return;
            }
            default: {
                try {
                    ((FileDialogs.RenameAction) this.target).rename(editText.getText()
                                                                            .toString(), (File) this.extra);
                    this.dialog.dismiss();
                } catch (InvalidNameException invalidNameException) {
                    this.inputLayout.setError(invalidNameException.getMessage());
                } catch (IOException iOException) {
                    GifDrawableEncoder.showShortToast(this.activity, R.string.renameUnknownError);
                    this.dialog.dismiss();
                }
            }
        }
    }

    public DialogButtonClickListener(Activity activity, EditText editText, TextInputLayout textInputLayout, String str, DialogInterface dialogInterface, Dialogs.BookmarkEditCallback bookmarkEditCallback) {
        this.mode = 0;
        this.activity = activity;
        this.editText = editText;
        this.inputLayout = textInputLayout;
        this.target = str;
        this.dialog = dialogInterface;
        this.extra = bookmarkEditCallback;
    }

    public DialogButtonClickListener(FileDialogs.RenameAction renameAction, EditText editText, File file, DialogInterface dialog, TextInputLayout textInputLayout, Activity activity) {
        this.mode = 1;
        this.target = renameAction;
        this.editText = editText;
        this.extra = file;
        this.dialog = dialog;
        this.inputLayout = textInputLayout;
        this.activity = activity;
    }
}
