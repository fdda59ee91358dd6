package ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * The import button of the migration info dialog that the file view's import message opens: it
 * starts the migration the message offers.
 */
public class MigrationConfirmListener implements DialogInterface.OnClickListener {

    /**
     * A click listener that opens the info dialog, or starts the migration at once when the
     * dialog was turned off.
     */
    public abstract static class MigrationStarter implements View.OnClickListener {
        public abstract void startMigration();
    }

    public final MigrationStarter starter;

    public MigrationConfirmListener(MigrationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        starter.startMigration();
    }
}
