/*
 * Checks the file view's import of an old public download folder: a file placed in that folder
 * before the launch makes the file view show the migration banner, whose action leads through a
 * dialog to a document tree request. The test then answers that request with a tree URI for the
 * old folder and waits until its files, a nested folder included, show up in the download folder
 * with their sizes and are gone from the old place. FileViewStart does the launch, the drawer
 * click and the file writes; EditFilesTest.waitFor does the polling.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.storage.StorageUtils;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.FolderDocuments;

/**
 * F9 (API 30+): the file view offers to import the old public download folder, asks the
 * documents app for it and moves its files into the download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportOldFolderTest {

    @Test
    public void oldFolderImportAsksForIt() throws Exception {
        // the shared storage holds the public folders, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The old folder is the public downloads path passed through
        // StorageUtils.resolveInDefaultAlbum; its file is written before the launch so it is
        // already there when the file view first opens.
        final File old = new File(StorageUtils.resolveInDefaultAlbum(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        FileViewStart.write(old, "old.mp4", 10);
        final MasterActivity activity = FileViewStart.start();
        final View files = FileViewStart.openFiles(activity);

        final View banner = files.findViewById(R.id.migrationMessageContainer);
        assertTrue(banner.isShown());
        assertEquals(activity.getString(R.string.oldDownloadDirectoryDetectedMsg),
                ((TextView) banner.findViewById(R.id.messageText)).getText().toString());
        banner.findViewById(R.id.messageActionButton).performClick();
        // The banner's action first shows a dialog; its positive button is what sends the document
        // tree request.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The request is taken from the activity's shadow and kept, so that receiveResult can
        // answer this same intent later.
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Its cancel button hides it for good
        banner.findViewById(R.id.messageCancelButton).performClick();
        assertFalse(banner.isShown());

        // the documents app answers with the old folder: its files move into the download folder
        final File sub = new File(old, "clips");
        // Written after the request so the answer carries a nested folder as well; the move has to
        // keep the relative path clips/two.mp4.
        FileViewStart.write(sub, "two.mp4", 20);
        final File dir = new File(AppSettings.getDownloadDirectory());
        // Registers stats for the download folder's storage, with total, free and available block
        // counts of 1000, before the move starts.
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FolderDocuments.treeUri(old)));
        // The move ends asynchronously, so the test polls for both files instead of asserting at
        // once.
        EditFilesTest.waitFor(() -> new File(dir, "clips/two.mp4").isFile() && new File(dir, "old.mp4").isFile());
        assertEquals(10, new File(dir, "old.mp4").length());
        assertEquals(20, new File(dir, "clips/two.mp4").length());
        // The old copy's absence is what tells a move from a copy.
        assertFalse(new File(old, "old.mp4").exists());
    }
}
