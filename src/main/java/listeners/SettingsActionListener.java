package listeners;

import android.content.Context;

import androidx.preference.Preference;

import app.intents.IntentUtils;
import links.StoreLinks;
import lock.AppLock;
import valnonix.apps.vd.activity.PinEnterActivity;
import valnonix.apps.vd.activity.SettingsActivity;

/**
 * Kind 0 (removeAds) opens the store page of the ad-free app, kind 1 (pinLockChangePin) the PIN
 * change screen, and kind 2 (pinLockRecoveryQuestion) asks for the PIN first; the settings
 * activity shows the recovery-question dialog when that confirmation returns under 1002.
 */
public final class SettingsActionListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final int kind;

    public SettingsActionListener(SettingsActivity.SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = fragment.getContext();
        switch (kind) {
            case 0:
                IntentUtils.openUrl(context, StoreLinks.proLink);
                return true;
            case 1:
                fragment.startActivity(PinEnterActivity.createIntent(context, AppLock.CHANGE_PIN));
                return true;
            default:
                fragment.getActivity().startActivityForResult(PinEnterActivity.createIntent(context, AppLock.UNLOCK_PIN), 1002);
                return true;
        }
    }
}
