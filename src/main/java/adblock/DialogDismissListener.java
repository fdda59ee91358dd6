package adblock;

import android.content.DialogInterface;

import storage.Dialogs;

/**
 * A dialog button that closes its dialog and records the answer in the holder. Kind 0 is the
 * acknowledge button of a message dialog.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final Dialogs.DialogHolder holder;
    public final int kind;

    public DialogDismissListener(Dialogs.DialogHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            holder.onConfirm();
        }
        dialog.dismiss();
    }
}
