package widgets;

import android.content.DialogInterface;

import settings.AppSettings;

/**
 * The OK button of the warning shown when miner blocking is switched off; it records that the
 * warning was shown so it is not shown again.
 */
public final class MinerDisableWarning implements DialogInterface.OnClickListener {
    public static final MinerDisableWarning INSTANCE = new MinerDisableWarning();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.store.preferences.edit().putBoolean("wasMinerBlockDisableDialogShown", true).apply();
        dialog.dismiss();
    }
}
