/*
 * Handles a dialog button click for one of three dialogs, chosen by the constructor that built the
 * listener: saving a PIN recovery question and answer, checking a recovery answer, or passing a
 * name on after a site check. Each constructor fixes mode and stores its arguments in shared
 * untyped fields. onClick dispatches on mode to a handler that casts those fields back to the
 * types that constructor took. Each handler dismisses the dialog only when its input passes and
 * leaves it open otherwise.
 */
package app.pinlock;

import app.download.dialog.DownloadDialogs;
import app.security.PinLockSettings;
import app.tutorial.UnsupportedSiteDetector;
import app.util.ResourceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import bookmarks.ImportBookmarksListener;

import app.runner.CallbackDispatcher;

import com.google.android.material.textfield.TextInputLayout;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.PinEnterActivity;

import app.preferences.PreferenceStore;

import app.extractor.ExtractorSession;

public final class PinDialogClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds the Activity in modes 0 and 1 and the NameCallback in mode 2.
     */
    public final Object activity;
    public final EditText input;
    public final TextInputLayout layout;
    /**
     * Holds the question Spinner in mode 0, the RecoveryCallback in mode 1 and the name EditText
     * in mode 2.
     */
    public final Object source;
    public final DialogInterface dialog;

    public PinDialogClickListener(Activity activity, EditText input,
            TextInputLayout layout, Spinner recoveryQuestionSelector,
            DialogInterface dialog) {
        mode = 0;
        this.activity = activity;
        this.input = input;
        this.layout = layout;
        source = recoveryQuestionSelector;
        this.dialog = dialog;
    }

    public PinDialogClickListener(Activity activity, EditText input,
            TextInputLayout layout, RecoveryCallback callback,
            DialogInterface dialog) {
        mode = 1;
        this.activity = activity;
        this.input = input;
        this.layout = layout;
        source = callback;
        this.dialog = dialog;
    }

    public PinDialogClickListener(TextInputLayout layout, EditText input,
            DownloadDialogs.NameCallback callback, EditText validator,
            DialogInterface dialog) {
        mode = 2;
        this.layout = layout;
        this.input = input;
        activity = callback;
        source = validator;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // Any other mode value does nothing, though the constructors only set 0, 1 or 2.
        switch (mode) {
            case 0:
                handleRecoverySave();
                break;
            case 1:
                handleRecoveryVerify();
                break;
            case 2:
                handleYouTubeAuth();
                break;
        }
    }

    private void handleRecoverySave() {
        final Activity activity = (Activity) this.activity;
        EditText input = this.input;
        TextInputLayout layout = this.layout;
        Spinner recoveryQuestionSelector = (Spinner) source;
        DialogInterface dialog = this.dialog;
        // A null result from validateRequired leaves the dialog open and saves nothing.
        String answer = ResourceUtils.validateRequired(activity, input, layout, R.string.pinLockRecoveryQuestionDialogNoAnswerErrorMsg);
        if (answer != null) {
            int selectedQuestion = recoveryQuestionSelector.getSelectedItemPosition();
            PreferenceStore store = PinLockSettings.store;
            // The question is stored as its list position in text form, so the third item is saved
            // as 2. It sits beside the answer text that handleRecoveryVerify later compares
            // against.
            String selectedQuestionIndex = Integer.toString(selectedQuestion);
            SharedPreferences.Editor questionEditor = store.preferences.edit();
            questionEditor.putString("pinLockSelectedRecoveryQuestion", selectedQuestionIndex);
            questionEditor.apply();
            SharedPreferences.Editor answerEditor = store.preferences.edit();
            answerEditor.putString("pinLockRecoveryQuestionAnswer", answer);
            answerEditor.apply();
            dialog.dismiss();
        }
    }

    private void handleRecoveryVerify() {
        final Activity activity = (Activity) this.activity;
        EditText input = this.input;
        TextInputLayout layout = this.layout;
        RecoveryCallback callback = (RecoveryCallback) source;
        DialogInterface dialog = this.dialog;
        String answer = ResourceUtils.validateRequired(activity, input, layout, R.string.pinLockPasswordRecoveryDialogNoAnswerErrorMsg);
        if (answer == null)
            return;
        // The answer must match the saved one exactly; a mismatch shows an error on the layout and
        // keeps the dialog open.
        if (!PinLockSettings.store.getString("pinLockRecoveryQuestionAnswer", "").equals(answer)) {
            layout.setError(activity.getString(R.string.pinLockPasswordRecoveryDialogBadAnswerErrorMsg));
            return;
        }
        // The callback must be a CallbackDispatcher whose target is a PinEnterActivity; anything else
        // throws ClassCastException.
        Context pinEnterActivity = (PinEnterActivity) ((CallbackDispatcher) callback).target;
        // PinEnterActivity is started again with argument 0 only when ExtractorSession reports
        // closed; once the answer matches, the dialog is dismissed either way.
        if (ExtractorSession.getInstance().isClosed()) {
            pinEnterActivity.startActivity(PinEnterActivity.createIntent(pinEnterActivity, 0));
        }
        dialog.dismiss();
    }

    private void handleYouTubeAuth() {
        EditText input = this.input;
        DownloadDialogs.NameCallback callback = (DownloadDialogs.NameCallback) activity;
        EditText validator = (EditText) source;
        DialogInterface yes = dialog;
        // The callback gets the second field's text, and the dialog is dismissed, only when
        // checkNotSupported returns false for the first field's text.
        if (!UnsupportedSiteDetector.checkNotSupported(
                input.getText().toString(),
                new ImportBookmarksListener(layout))) {
            callback.onNameChosen(validator.getText().toString());
            yes.dismiss();
        }
    }
}
