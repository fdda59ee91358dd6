package storage;

import android.view.View;

import valnonix.apps.vd.R;

/**
 * The info icon of a built-in storage row in the storage dialog: explains what happens to files
 * kept there.
 */
public class InternalInfoClickListener implements View.OnClickListener {
    public static final InternalInfoClickListener INSTANCE = new InternalInfoClickListener();

    @Override
    public void onClick(View view) {
        Dialogs.createMessageDialog(view.getContext(), -1, R.string.storageInfoInternalDialogTitle,
                R.string.storageInfoInternalDialogSummary, R.string.okButton, new Dialogs.DialogButton()).show();
    }
}
