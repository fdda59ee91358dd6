package storage;

import android.view.View;

import valnonix.apps.vd.R;

/**
 * The info icon of an SD card storage row in the storage dialog: explains what happens to files
 * kept there.
 */
public class ExternalInfoClickListener implements View.OnClickListener {
    public static final ExternalInfoClickListener INSTANCE = new ExternalInfoClickListener();

    @Override
    public void onClick(View view) {
        Dialogs.createMessageDialog(view.getContext(), -1, R.string.storageInfoExternalDialogTitle,
                R.string.storageInfoExternalDialogSummary, R.string.okButton, new Dialogs.DialogButton()).show();
    }
}
