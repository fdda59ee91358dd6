package storage;

import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's one AlertDialog builder. Besides the framework setters it takes the cancelable flag,
 * the cancel and dismiss listeners and the keyboard flag as fields, which create applies.
 */
public class DialogBuilder extends AlertDialog.Builder {
    public boolean cancelable = true;
    public android.content.DialogInterface.OnCancelListener cancelListener;
    public android.content.DialogInterface.OnDismissListener dismissListener;
    /**
     * Opens the soft keyboard with the dialog, for dialogs whose content starts with a text field.
     */
    public boolean showKeyboard;

    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        setCancelable(cancelable);
        if (cancelListener != null) {
            setOnCancelListener(cancelListener);
        }
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
        AlertDialog dialog = super.create();
        if (showKeyboard && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
