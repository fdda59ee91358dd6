package app.storage.migration;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.preferences.PreferenceStore;

/**
 * The migration info dialog and its stored state, under the names the file view uses.
 */
public class MigrationDialogState {

    public static AlertDialog createDialog(Context context, int titleRes, DialogInterface.OnClickListener onClickListener) {
        return MigrationDialog.createMigrationDialog(context, titleRes, onClickListener);
    }

    public static class Prefs {
        public static final PreferenceStore store = MigrationDialog.MigrationDialogState.prefs;
    }
}
