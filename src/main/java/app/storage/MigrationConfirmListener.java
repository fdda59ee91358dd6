package app.storage;

import android.content.DialogInterface;

import storage.ClickDispatcher;
import valnonix.apps.vd.activity.SettingsActivity;

/**
 * The import button of the settings screen's migration info dialog: it starts the import, as
 * ClickDispatcher does for the settings fragment.
 */
public class MigrationConfirmListener implements DialogInterface.OnClickListener {
    public final ClickDispatcher dispatcher;

    public MigrationConfirmListener(SettingsActivity.SettingsFragment fragment) {
        this.dispatcher = new ClickDispatcher(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dispatcher.onClick(dialog, which);
    }
}
