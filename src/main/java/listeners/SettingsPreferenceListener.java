/*
 * Serves as both click and change listener for settings preferences: a click always opens the
 * system notification settings for this package, whatever preference was clicked, and a change of
 * a list preference shows the chosen entry's label as its summary.
 */
package listeners;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import valnonix.apps.vd.activity.SettingsActivity;

/**
 * Kind 0 (downloadNotificationSettings26, Android 8.0+) opens the system notification settings
 * of the app. Kind 1 (appTheme) shows the newly chosen entry as the summary.
 */
public final class SettingsPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final SettingsActivity.SettingsFragment fragment;

    public SettingsPreferenceListener(SettingsActivity.SettingsFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = fragment.getContext();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The extra tells the system screen which app to show; the package name comes from the
        // fragment's context, so the fragment must be attached when clicked.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        fragment.startActivity(intent);
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;
        // findIndexOfValue gives -1 for a value that is not among the entry values, and the
        // summary is then cleared; a value at position 2 shows entries[2]. Returning true lets the
        // new value be saved.
        int index = listPreference.findIndexOfValue((String) newValue);
        listPreference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        return true;
    }
}
