package editing;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.download.dialog.DownloadDialogs;
import app.util.ResourceUtils;
import valnonix.apps.vd.R;

/**
 * Once the change-download-info dialog shows, its positive button checks that the URL is not
 * empty, then hands the file name to the callback and closes the dialog. An empty URL keeps the
 * dialog open with an error on the URL field.
 */
public class ChangeDownloadInfoShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final TextInputLayout urlLayout;
    public final EditText urlField;
    public final DownloadDialogs.NameCallback callback;
    public final EditText filenameField;

    public ChangeDownloadInfoShowListener(AlertDialog dialog, TextInputLayout urlLayout, EditText urlField,
                                          DownloadDialogs.NameCallback callback, EditText filenameField) {
        this.dialog = dialog;
        this.urlLayout = urlLayout;
        this.urlField = urlField;
        this.callback = callback;
        this.filenameField = filenameField;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ResourceUtils.validateRequired(dialog.getContext(), urlField, urlLayout,
                        R.string.addDownloadDialogNoUrlErrorMsg);
                if (url != null) {
                    callback.onNameChosen(filenameField.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }
}
