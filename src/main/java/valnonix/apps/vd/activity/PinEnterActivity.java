/*
 * Specialises PasscodeActivity for the app's PIN lock. It supplies the PIN type, hands the
 * extractor session to PinLockManager when it is ready, and builds the password recovery dialog.
 * That dialog shows the stored recovery question and leaves its button handling to a
 * RecoveryShowListener set before the dialog is shown.
 */
package valnonix.apps.vd.activity;

import storage.Dialogs;

import storage.DialogBuilder;

import app.download4.PinLockManager;

import app.extractor.ExtractorSession;

import app.security.PinLockSettings;

import app.pinlock.RecoveryShowListener;

import app.runner.CallbackDispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import passcode.PasscodeActivity;

import valnonix.apps.vd.R;

import app.core.AppContext;

import ui.settings.ActivityTheme;

public class PinEnterActivity extends PasscodeActivity {

    /**
     * Callers start this activity with the returned intent; the type argument travels as the
     * "type" extra.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, PinEnterActivity.class);
        intent.putExtra("type", type);

        return intent;
    }

    @Override
    public int getPinType() {
        return 4;
    }

    @Override
    public void onExtractorReady(ExtractorSession extractorInfo) {
        PinLockManager.installPinLock(extractorInfo);
    }

    @Override
    public void showPasswordRecoveryDialog() {
        CallbackDispatcher dispatcher = new CallbackDispatcher(this);

        TextInputLayout userAnswerInput;
        EditText userAnswerEditText;
        TextView recoveryQuestionTextView;

        DialogBuilder builder = new DialogBuilder(this);

        // Inflated without a parent; setView below attaches it to the dialog.
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.pin_lock_dialog_password_recovery, null);

        userAnswerInput = dialogContent.findViewById(R.id.answerInputLayout);
        userAnswerEditText = dialogContent.findViewById(R.id.answer);
        recoveryQuestionTextView = dialogContent.findViewById(R.id.question);

        // The stored index selects an entry of the pinLockRecoveryQuestions array; an index
        // outside that array throws ArrayIndexOutOfBoundsException on the line below.
        int questionIndex = PinLockSettings.store.getInt("pinLockSelectedRecoveryQuestion", String.valueOf(0));

        recoveryQuestionTextView.setText(
                AppContext.context.getResources().getStringArray(R.array.pinLockRecoveryQuestions)[questionIndex]
        );

        builder.setTitle(R.string.pinLockPasswordRecoveryDialogTitle);
        builder.cancelable = true;

        builder.setView(dialogContent);

        builder.setPositiveButton(R.string.pinLockPasswordRecoveryDialogPositiveButton, new Dialogs.DialogButton());
        builder.setNegativeButton(R.string.pinLockPasswordRecoveryDialogNegativeButton, new Dialogs.DialogButton());

        AlertDialog dialog = builder.create();

        // The listener is set before show() so that it runs when the dialog appears. It receives
        // the dialog, this activity, the answer field with its layout and the dispatcher created
        // at the start, which is that dispatcher's only use.
        dialog.setOnShowListener(new RecoveryShowListener(dialog, this, userAnswerEditText, userAnswerInput, dispatcher));

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.applyTheme(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTheme.removeTheme(this);
    }
}
