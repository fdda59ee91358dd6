package valnonix.apps.vd.activity;

import android.os.Build;

import androidx.preference.Preference;

import storage.StorageDialog;
import valnonix.apps.vd.application.MyApplication;

/**
 * Opens the storage dialog for the download-directory preference. Below Android 11 the public
 * storages are offered, from Android 11 the app's own directories.
 */
public class DownloadDirectoryClickListener implements Preference.OnPreferenceClickListener {
    public SettingsActivity.SettingsFragment fragment;

    public DownloadDirectoryClickListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity.PreferenceDelegate picker = new SettingsActivity.PreferenceDelegate(preference, fragment.permissionDelegate);
        // The fragment hands the permission answer to this picker.
        fragment.permissionCallback = picker;
        new StorageDialog(fragment.getActivity(), MyApplication.getInstance().getAppComponent(), picker,
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R).showStorageDialog();
        return true;
    }
}
