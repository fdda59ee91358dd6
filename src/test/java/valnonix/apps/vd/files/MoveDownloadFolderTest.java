package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import components.AppComponents;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.adblock.FreshProcess;

/** F9: the download folder chosen from Settings on another storage; its files move there. */
@RunWith(RobolectricTestRunner.class)
public class MoveDownloadFolderTest {

    /** The storages are looked up again by the next test's application. */
    @After
    public void tearDown() {
        AppComponents.instance = null;
    }

    @Test
    public void downloadFolderMovesToTheChosenStorage() throws Exception {
        FreshProcess.reset();
        FileViewStart.insertSdCard();
        final List<String> storages = AppComponents.instance().getInternalNames();
        assertEquals(2, storages.size());
        final File old = new File(AppSettings.getDownloadDirectory());
        FileViewStart.clear(old);
        FileViewStart.write(old, "a.mp4", 10);
        FileViewStart.write(old, "b.mp3", 20);

        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final Preference pref = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame)).findPreference("downloadDirectoryRoot");

        // the storage that holds the folder now changes nothing
        pref.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.first_storage).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(old.getAbsolutePath(), AppSettings.getDownloadDirectory());

        pref.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.second_storage).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File moved = new File(storages.get(1), "b.mp3");
        for (int i = 0; i < 250 && (!moved.exists() || new File(old, "b.mp3").exists()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(storages.get(1), AppSettings.getDownloadDirectory());
        assertEquals(storages.get(1), pref.getSummary().toString());
        assertEquals(10, new File(storages.get(1), "a.mp4").length());
        assertEquals(20, moved.length());
        assertFalse(new File(old, "a.mp4").exists());
        assertTrue(new File(storages.get(1)).isDirectory());
    }
}
