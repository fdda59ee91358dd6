package pinlock;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.pinlock.PinDialogClickListener;
import app.pinlock.RecoveryShowListener;

/**
 * Once the recovery-question setup dialog is shown, its positive button saves the chosen question
 * and the answer (mode 0 of PinDialogClickListener) and closes the dialog only for a valid answer.
 */
public class RecoveryQuestionShowListener extends RecoveryShowListener {

    public RecoveryQuestionShowListener(AlertDialog dialog, Activity activity, EditText input,
                                        TextInputLayout layout, Spinner questions) {
        super(dialog, new PinDialogClickListener(activity, input, layout, questions, dialog));
    }
}
