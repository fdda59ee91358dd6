package app.pinlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;


/**
 * Once the password-recovery dialog is shown, its positive button checks the answer (mode 1 of
 * PinDialogClickListener) instead of closing the dialog at once.
 */
public class RecoveryShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final EditText input;
    public final TextInputLayout layout;
    public final RecoveryCallback callback;

    public RecoveryShowListener(AlertDialog dialog, Activity activity, EditText input,
                                TextInputLayout layout, RecoveryCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.input = input;
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(
                new PinDialogClickListener(activity, input, layout, callback, dialog));
    }
}
