/*
 * Shared setup and menu handling for settings activities. setupSettingsScreen sets the layout,
 * makes the toolbar the action bar, applies the theme and places the settings fragment in its
 * frame.
 */
package ui.settings;

import android.view.MenuItem;

import ads.util.AdsUtils;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import app.storage.StorageUtils;
import androidx.appcompat.app.AppCompatActivity;

import valnonix.apps.vd.R;

public class SettingsScreen {

    public static void setupSettingsScreen(
        AppCompatActivity activity, int layoutId, PreferenceFragmentCompat settingsFragment) {
        activity.setContentView(layoutId);

        final Toolbar toolbar = StorageUtils.findToolbar(activity);
        activity.setSupportActionBar(toolbar);
        {
            AdsUtils.configureBuilder(activity.getSupportActionBar());
        }

        // This also registers a pin lock listener, so removeTheme must later be called for this
        // activity.
        ActivityTheme.applyTheme(activity);

        FragmentManager fm = activity.getSupportFragmentManager();
        // After recreation the FragmentManager restores the existing fragment, so adding only into
        // an empty frame avoids a duplicate.
        if(fm.findFragmentById(R.id.settingsContentFrame) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.settingsContentFrame, settingsFragment);
            ft.commit();
        }
    }

    public static boolean handleHomeItem(AppCompatActivity activity, MenuItem item) {
        // The toolbar's up button acts as back; returning true marks the item as handled.
        if(item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
