/*
 * Builds the confirmation dialog offered before importing a legacy directory and holds the
 * preferences that record the dialog's state.
 */
package app.storage.migration;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import callbacks.DialogCallbacks;
import storage.Dialogs;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import app.preferences.PreferenceStore;
import app.storage.StorageUtils;

public class MigrationDialog {
    /**
     * A resId of -1 gives a dialog without a title. The summary names the default album, and the
     * two buttons read import and cancel.
     */
    public static AlertDialog createMigrationDialog(final Context context, final int resId, final DialogInterface.OnClickListener onClickListener) {
        return Dialogs.createMessageDialog(context, -1, resId != -1 ? context.getString(resId) : null, context.getString(R.string.migrationInfoDialogSummary, new Object[]{StorageUtils.getDefaultAlbumName()}), context.getString(R.string.importButton), context.getString(R.string.cancelButton), onClickListener, new Dialogs.DialogButton(), DialogCallbacks.DEFAULT);
    }

    public static class MigrationDialogState {
        /**
         * Created when the nested class is first used, which needs the application instance to
         * exist by then.
         */
        public static final PreferenceStore prefs = new PreferenceStore(MyApplication.getInstance().getSharedPreferences("oldPublicDownloadDirectoryMigrationDialogStateSettings", 0));
    }
}
