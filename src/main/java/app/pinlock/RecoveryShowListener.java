package app.pinlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Once a pin-lock recovery dialog is shown, its positive button runs the given listener instead of
 * closing the dialog at once: for the password-recovery dialog, checking the answer (mode 1 of
 * PinDialogClickListener); RecoveryQuestionShowListener passes the question setup's.
 */
public class RecoveryShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final View.OnClickListener positiveListener;

    public RecoveryShowListener(AlertDialog dialog, Activity activity, EditText input,
                                TextInputLayout layout, RecoveryCallback callback) {
        this(dialog, new PinDialogClickListener(activity, input, layout, callback, dialog));
    }

    public RecoveryShowListener(AlertDialog dialog, View.OnClickListener positiveListener) {
        this.dialog = dialog;
        this.positiveListener = positiveListener;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(positiveListener);
    }
}
