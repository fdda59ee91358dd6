/*
 * Serves as the click handler for several settings entries; the int passed at construction picks
 * the action. Each action needs the settings fragment to be attached, as it takes the context from
 * it. The migration action either shows a confirmation dialog or imports at once, depending on a
 * stored preference.
 */
package app.settings2;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.storage.MigrationConfirmListener;
import app.util.GlUtils;

import app.storage.migration.MigrationDialog;

import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.FeedBackActivity;
import valnonix.apps.vd.activity.SettingsActivity;

public final class SettingsClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment settingsActivity;

    public final int kind;

    public SettingsClickListener(SettingsActivity.SettingsFragment instance, int kind) {
        this.kind = kind;
        this.settingsActivity = instance;
    }

    @Override
    public final boolean onPreferenceClick(Preference task) {
        // 0 opens ad block settings and 1 opens feedback; any other value, negative ones included,
        // runs the migration action. Every branch returns true, marking the click as handled.
        switch (kind) {
            case 0: {
                return openAdBlockSettings(this.settingsActivity);
            }
            case 1: {
                openFeedback(this.settingsActivity);
                return true;
            }
            default: {
                showMigrationInfo(this.settingsActivity);
                return true;
            }
        }
    }

    /**
     * Opens the ad block settings.
     */
    static boolean openAdBlockSettings(Fragment settingsActivity) {
        Context context = settingsActivity.getContext();
        Intent intent = new Intent(context, AdBlockSettingsActivity.class);
        // The ad block screen gets a page-URL bundle built from an empty string.
        intent.putExtras(GlUtils.createPageUrlBundle(""));
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the feedback screen.
     */
    static final void openFeedback(Fragment settingsActivity) {
        // getContext() is null once the fragment is detached, so a click at that point would fail
        // here.
        Context context = settingsActivity.getContext();
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    /**
     * Shows the migration info dialog, or imports right away if that dialog was turned off.
     */
    static final void showMigrationInfo(SettingsActivity.SettingsFragment settingsActivity) {
        if (!MigrationDialog.MigrationDialogState.prefs.getBoolean("dontShowMigrationInfoDialog", false)) {
            MigrationDialog.createMigrationDialog(settingsActivity.getContext(), R.string.migrationInfoDialogTitleImport, new MigrationConfirmListener(settingsActivity)).show();
        } else {
            // With the dialog turned off, the import starts with no confirmation.
            settingsActivity.importOldDownloads();
        }
    }
}
