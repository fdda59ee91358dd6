package app.storage.migration;

import app.preferences.PreferenceStore;

/**
 * The migration info dialog's stored state, under the name the file view uses.
 */
public class MigrationDialogState {

    public static class Prefs {
        public static final PreferenceStore store = MigrationDialog.MigrationDialogState.prefs;
    }
}
