/*
 * Checks the file view's message banner for two storage notices: the app's own folder going with
 * the app, and storage that is not mounted. After each dismissal the banner must be hidden. The
 * first dismissal must also be recorded in AppSettings, so that entering a subfolder of the same
 * location does not bring the notice back. banner and text look up the container and its text
 * inside the file view's root.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valnonix.apps.vd.files.BrowseFilesTest.row;
import static valnonix.apps.vd.files.BrowseFilesTest.top;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** F8 the storage warnings banner of the file view and its dismissals. */
@RunWith(RobolectricTestRunner.class)
public class StorageWarningsTest {

    static View banner(final View files) {
        return files.findViewById(R.id.messageContainer);
    }

    static String text(final View files) {
        return ((TextView) banner(files).findViewById(R.id.messageText)).getText().toString();
    }

    @Test
    public void warningsShownAndDismissed() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        // Two subfolders, so the test can enter one, go back and enter the other.
        new File(root, "a").mkdirs();
        new File(root, "b").mkdirs();
        final View files = FileViewStart.openFiles(activity);

        // The app's own folder goes with the app
        assertTrue(banner(files).isShown());
        assertEquals(activity.getString(R.string.filesDeletedOnAppUninstallMsg), text(files));
        banner(files).findViewById(R.id.messageCancelButton).performClick();
        assertFalse(banner(files).isShown());
        // The dismissal is stored as one location in the cancelledDeleteFilesMsgLocations set.
        assertTrue(AppSettings.store.getStringSet("cancelledDeleteFilesMsgLocations", null).size() == 1);
        row(top(activity), "a").performClick();
        // Inside a subfolder of the dismissed location the notice stays hidden.
        assertFalse(banner(files).isShown());

        // Storage taken away
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.onBackPressed();
        row(top(activity), "b").performClick();
        assertTrue(banner(files).isShown());
        assertEquals(activity.getString(R.string.storageNotMountedMsg), text(files));
        banner(files).findViewById(R.id.messageCancelButton).performClick();
        assertFalse(banner(files).isShown());
        activity.onBackPressed();
        // Once dismissed, the not-mounted notice stays hidden after going back too.
        assertFalse(banner(files).isShown());
    }
}
