package pinlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.pinlock.PinDialogClickListener;

/**
 * Once the recovery-question setup dialog is shown, its positive button saves the chosen question
 * and the answer (mode 0 of PinDialogClickListener) and closes the dialog only for a valid answer.
 */
public class RecoveryQuestionShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final EditText input;
    public final TextInputLayout layout;
    public final Spinner questions;

    public RecoveryQuestionShowListener(AlertDialog dialog, Activity activity, EditText input,
                                        TextInputLayout layout, Spinner questions) {
        this.dialog = dialog;
        this.activity = activity;
        this.input = input;
        this.layout = layout;
        this.questions = questions;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(
                new PinDialogClickListener(activity, input, layout, questions, dialog));
    }
}
