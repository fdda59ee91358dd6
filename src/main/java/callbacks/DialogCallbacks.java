/*
 * Writes the user's hide choice into the migration dialog's shared preferences. DEFAULT is one
 * shared instance that holds no state.
 */
package callbacks;

import android.content.SharedPreferences;

import app.storage.migration.MigrationDialog;
import storage.Dialogs;

/**
 * Stores the "don't show again" choice of the migration info dialog.
 */
public class DialogCallbacks implements Dialogs.HelpListener {
    public static final DialogCallbacks DEFAULT = new DialogCallbacks();

    @Override
    public void setHelpDialogHidden(boolean hide) {
        // apply() writes in the background, so this returns without waiting for the disk.
        SharedPreferences.Editor editor = MigrationDialog.MigrationDialogState.prefs.preferences.edit();
        editor.putBoolean("dontShowMigrationInfoDialog", hide);
        editor.apply();
    }
}
