/*
 * Moves the download folder between two storages, once through the Settings preference and once
 * through the tutorial's last slide with the SDK level set to 29. Each test resets state with
 * FreshProcess, adds an SD card with insertSdCard, writes files into the current download folder
 * and picks a storage in a dialog. It then waits for the files to appear under the same folder
 * name on the chosen storage and to leave the old one, and checks that AppSettings and the shown
 * path or summary follow. tearDown clears AppComponents so the card does not carry over into later
 * tests.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import components.AppComponents;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.activity.TutorialActivity;
import valnonix.apps.vd.adblock.FreshProcess;

/**
 * F9: the download folder chosen on another storage (Settings, or the tutorial below API 30); its
 * files move there.
 */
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
        // Index 0 is the internal storage and index 1 the card, in the order insertSdCard hands
        // out the data folders.
        final List<String> storages = AppComponents.getInstance().getInternalNames();
        assertEquals(2, storages.size());
        final File old = new File(AppSettings.getDownloadDirectory());
        // The folder can still hold files from an earlier test, because the settings holders are
        // static.
        FileViewStart.clear(old);
        FileViewStart.write(old, "a.mp4", 10);
        FileViewStart.write(old, "b.mp3", 20);

        // Settings is built on its own, without MasterActivity.
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final Preference pref = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame)).findPreference("downloadDirectoryRoot");

        // the storage that holds the folder now changes nothing
        choose(pref, R.id.first_storage);
        ShadowLooper.idleMainLooper();
        // Picking the storage that already holds the folder leaves the path as it was.
        assertEquals(old.getAbsolutePath(), AppSettings.getDownloadDirectory());

        // the album folder on the card; the dialog then has the card checked, and moves them back
        final File card = new File(storages.get(1), old.getName());
        choose(pref, R.id.second_storage);
        // Waits on b.mp3 at both ends: present on the card and gone from the old place.
        EditFilesTest.waitFor(() -> new File(card, "b.mp3").exists() && !new File(old, "b.mp3").exists());
        assertEquals(card.getAbsolutePath(), AppSettings.getDownloadDirectory());
        // The preference's summary shows the new path.
        assertEquals(card.getAbsolutePath(), pref.getSummary().toString());
        assertEquals(10, new File(card, "a.mp4").length());
        assertEquals(20, new File(card, "b.mp3").length());
        // Choosing the first storage again moves the files back.
        choose(pref, R.id.first_storage);
        EditFilesTest.waitFor(() -> new File(old, "b.mp3").exists() && !new File(card, "b.mp3").exists());
        assertEquals(old.getAbsolutePath(), AppSettings.getDownloadDirectory());
        assertEquals(20, new File(old, "b.mp3").length());
    }

    /**
     * Opens the storage dialog from the preference, clicks the view with the given id and confirms
     * with the positive button.
     */
    private static void choose(final Preference pref, final int storage) {
        pref.performClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(storage).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Below Android 11 the tutorial's last page picks a storage; its public folder needs the
     * storage permission.
     */
    @Test
    public void tutorialPicksAStorageBelowApi30() throws Exception {
        // The real level, restored in finally so later tests see it even if an assertion fails.
        final int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            FreshProcess.reset();
            final File old = new File(AppSettings.getDownloadDirectory());
            // The target is the card root plus the old folder's name.
            final File card = new File(FileViewStart.insertSdCard(), old.getName());
            FileViewStart.write(old, "a.mp4", 10);
            final TutorialActivity slides = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            // Four slides: three next clicks reach the last one, which holds the storage choice.
            assertEquals(4, slides.getSlides().size());
            for (int i = 0; i < 3; i++) {
                slides.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
            }
            final TextView path = slides.getSlides().get(3).getView().findViewById(R.id.storagePathText);
            assertEquals(old.getAbsolutePath(), path.getText().toString());
            // The change button is found through the root view of the slide's path text.
            path.getRootView().findViewById(R.id.changeStorageButton).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.second_storage).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // the card's public folder needs the storage permission: asked, then granted
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Confirming the permission dialog moves nothing yet: the setting stays on the old
            // folder until the permission result arrives.
            assertEquals(old.getAbsolutePath(), AppSettings.getDownloadDirectory());
            // The result is given by hand, with a grant result of 0,
            // PackageManager.PERMISSION_GRANTED, for WRITE_EXTERNAL_STORAGE; only then does the
            // move start.
            slides.onRequestPermissionsResult(501, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
            EditFilesTest.waitFor(() -> new File(card, "a.mp4").exists() && !new File(old, "a.mp4").exists());
            assertEquals(card.getAbsolutePath(), AppSettings.getDownloadDirectory());
            // The slide's path text now shows the card folder.
            assertEquals(card.getAbsolutePath(), path.getText().toString());
            assertEquals(10, new File(card, "a.mp4").length());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
