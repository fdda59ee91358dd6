/*
 * Runs the file manager variant for API levels below 30 by setting Build.VERSION.SDK_INT to 29
 * before each test and restoring it after. The first test creates a folder and then copies one
 * file and cuts another into it through the more-actions popup, checking both the files on disk
 * and the names the open page lists. The second adds an SD card and switches the storage spinner
 * to it. page returns the list of whichever folder is open, check marks a row and action drives
 * the popup, so a test marks rows first and then picks copy, cut or paste; pastes are awaited with
 * waitFor.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnonix.apps.vd.files.BrowseFilesTest.names;
import static valnonix.apps.vd.files.BrowseFilesTest.row;
import static valnonix.apps.vd.files.EditFilesTest.waitFor;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import app.fileview.FileViewContainerFragment;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/**
 * F4 the file manager below API 30 (FileViewContainerFragment): create a folder, copy, cut and
 * paste; the storage root picker. The Robolectric here has only API 35, so the test reports API 29
 * through Build.VERSION, which is what MasterActivity reads to pick this variant.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyFilesTest {
    /**
     * The real SDK level, kept so resetSdk can put it back: the static field outlives the test.
     */
    private int sdk;

    @Before
    public void setSdk() {
        sdk = Build.VERSION.SDK_INT;
        // Set before FileViewStart.start so MasterActivity already sees 29 when it picks the file
        // view.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
    }

    @After
    public void resetSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // insertSdCard replaces the shared AppComponents; clearing it makes the next test look the
        // storages up again.
        components.AppComponents.instance = null;
    }

    /**
     * The RecyclerView of the folder now open; it changes each time the test enters a folder or
     * goes back.
     */
    static RecyclerView page(final MasterActivity activity) {
        return ((FileViewContainerFragment) activity.fileView.instance).currentPage();
    }

    /** Opens the toolbar's more-actions popup and clicks one of its items. */
    public static void action(final MasterActivity activity, final int item) {
        // The popup is found as the application's latest popup window, so its item has to be
        // clicked before another popup opens.
        shadowOf(activity).clickMenuItem(R.id.moreActionsMenu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checking a row's box marks its file for the next copy or cut.
     */
    static void check(final MasterActivity activity, final String name) {
        ((CheckBox) row(page(activity), name).findViewById(R.id.fileMarkCheckBox)).setChecked(true);
    }

    @Test
    public void createFolderCopyCutPaste() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        // Confirms that the SDK override made MasterActivity pick the container fragment variant.
        assertTrue(activity.fileView.create() instanceof FileViewContainerFragment);
        final File root = new File(AppSettings.getDownloadDirectory());
        final File one = FileViewStart.write(root, "one.mp4", 10);
        final File two = FileViewStart.write(root, "two.mp4", 20);
        FileViewStart.openFiles(activity);
        assertEquals(List.of("one.mp4", "two.mp4"), names(page(activity)));

        // Create a folder; an empty name is refused
        action(activity, R.id.createFolder);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name is still empty here; the same dialog is then given a name and confirmed again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.createFolderNoNameError),
                ((TextInputLayout) dialog.findViewById(R.id.nameInputLayout)).getError().toString());
        ((EditText) dialog.findViewById(R.id.name)).setText("box");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final File box = new File(root, "box");
        assertTrue(box.isDirectory());
        assertEquals(List.of("box", "one.mp4", "two.mp4"), names(page(activity)));

        // Copy one file into the folder
        check(activity, "one.mp4");
        action(activity, R.id.copy);
        // Entering the folder makes it the open one, and the paste goes into the folder that is
        // open.
        row(page(activity), "box").performClick();
        ShadowLooper.idleMainLooper();
        action(activity, R.id.paste);
        // Waits for the file on disk and for the refreshed list of the open folder.
        waitFor(() -> new File(box, "one.mp4").isFile() && names(page(activity)).contains("one.mp4"));
        // After a copy the source stays in place.
        assertTrue(one.isFile());

        // Cut the other and paste it there
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        check(activity, "two.mp4");
        action(activity, R.id.cut);
        row(page(activity), "box").performClick();
        ShadowLooper.idleMainLooper();
        action(activity, R.id.paste);
        waitFor(() -> new File(box, "two.mp4").isFile() && !two.exists());
        assertEquals(20, new File(box, "two.mp4").length());
        // The page still open is box, which now lists both files.
        waitFor(() -> names(page(activity)).equals(List.of("one.mp4", "two.mp4")));
    }

    /** With an SD card the toolbar offers each storage; picking one opens its root. */
    @Test
    public void storageRootPicker() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        // The card is added after start, whose launch cleared AppComponents, so the card-aware
        // components are the ones openFiles uses.
        final File card = FileViewStart.insertSdCard();
        FileViewStart.write(card, "card.mp4", 10);
        FileViewStart.write(new File(AppSettings.getDownloadDirectory()), "one.mp4", 10);
        FileViewStart.openFiles(activity);
        assertEquals(List.of("one.mp4"), names(page(activity)));

        // The spinner is reached through the fragment's viewModeHelper, which in this variant is a
        // StoragePickerPresenter.
        final android.widget.Spinner spinner = ((app.storage.picker.StoragePickerPresenter)
                ((FileViewContainerFragment) activity.fileView.instance).viewModeHelper).spinner;
        assertTrue(spinner.isShown());
        // One entry for the internal storage and one for the card.
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        // The listener is also called directly for position 1, the card, so opening it does not
        // depend on the spinner posting its callback.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        ShadowLooper.idleMainLooper();
        waitFor(() -> names(page(activity)).contains("card.mp4"));
        // The current path is the card's root itself, not a folder below it.
        assertEquals(card.getAbsolutePath(), ((FileViewContainerFragment) activity.fileView.instance).currentPath());
    }
}
