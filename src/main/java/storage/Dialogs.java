package storage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import valnonix.apps.vd.R;

/**
 * Ready-made alert dialogs and the small listener types the app's dialogs share. An icon id of -1
 * means a dialog without an icon; a null button text leaves that button out.
 */
public class Dialogs {

    /**
     * The action a dialog carries out once its input is accepted.
     */
    public interface BookmarkEditCallback {
        void onConfirm();
    }

    /**
     * A confirmed action that subclasses carry out in onConfirm.
     */
    public abstract static class ConfirmAction implements BookmarkEditCallback {
    }

    /**
     * Told whether the user ticked "don't show again" in a help dialog.
     */
    public interface HelpListener {
        void setHelpDialogHidden(boolean hide);
    }

    /**
     * The callback for dialogs whose caller needs nothing more than to know the action was
     * confirmed.
     */
    public static class DialogHolder implements BookmarkEditCallback {
        @Override
        public void onConfirm() {
        }
    }

    /**
     * A button that only closes its dialog. Dialogs that validate their input replace the
     * positive button's click handling in their show listener.
     */
    public static class DialogButton implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    public static void applyTitle(AlertDialog.Builder builder, CharSequence title, int iconId) {
        builder.setTitle(title);
        if (iconId != -1) {
            builder.setIcon(iconId);
        }
    }

    public static void applyIcon(AlertDialog.Builder builder, Drawable icon) {
        if (icon != null) {
            builder.setIcon(icon);
        }
    }

    /**
     * The general dialog: title, message, up to two buttons and, when helpListener is set, a
     * "don't show again" box whose state the listener gets when a button is pressed.
     */
    public static AlertDialog createMessageDialog(Context context, int iconId, String title, String message,
                                                  String positiveText, String negativeText,
                                                  DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener,
                                                  HelpListener helpListener) {
        DialogBuilder builder = new DialogBuilder(context);
        if (title != null) {
            applyTitle(builder, title, iconId);
        }
        builder.setMessage(message);
        DialogInterface.OnClickListener positive = positiveListener;
        DialogInterface.OnClickListener negative = negativeListener;
        if (helpListener != null) {
            CheckBox hideBox = new CheckBox(context);
            hideBox.setText(R.string.dontShowAgainCheckBox);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.dialogContentPadding);
            hideBox.setPadding(hideBox.getPaddingLeft(), padding, padding, padding);
            builder.setView(hideBox, padding, 0, padding, 0);
            positive = new HelpClickListener(hideBox, helpListener, positiveListener);
            negative = new HelpClickListener(hideBox, helpListener, negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negative);
        }
        return builder.create();
    }

    public static AlertDialog createConfirm(Context context, int iconId, String title, String message,
                                            String positiveText, String negativeText,
                                            DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener negativeListener) {
        return createMessageDialog(context, iconId, title, message, positiveText, negativeText,
                positiveListener, negativeListener, null);
    }

    /**
     * Both buttons report to the one listener, which tells them apart by the which argument.
     */
    public static AlertDialog createConfirm(Context context, int iconId, int titleId, int messageId,
                                            int positiveId, int negativeId,
                                            DialogInterface.OnClickListener listener) {
        return createMessageDialog(context, iconId, context.getString(titleId), context.getString(messageId),
                context.getString(positiveId), context.getString(negativeId), listener, listener, null);
    }

    public static AlertDialog createMessageDialog(Context context, int iconId, int titleId, int messageId,
                                                  int buttonId, DialogInterface.OnClickListener listener) {
        return createMessageDialog(context, iconId, context.getString(titleId), context.getString(messageId),
                context.getString(buttonId), null, listener, null, null);
    }

    /**
     * Hands the box state to the help listener, then runs the button's own listener.
     */
    public static class HelpClickListener implements DialogInterface.OnClickListener {
        public final CompoundButton hideBox;
        public final HelpListener helpListener;
        public final DialogInterface.OnClickListener listener;

        public HelpClickListener(CompoundButton hideBox, HelpListener helpListener,
                                 DialogInterface.OnClickListener listener) {
            this.hideBox = hideBox;
            this.helpListener = helpListener;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            helpListener.setHelpDialogHidden(hideBox.isChecked());
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }
}
