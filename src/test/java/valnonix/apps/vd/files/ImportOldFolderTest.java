package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.storage.StorageUtils;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/**
 * F9 (API 30+): the file view offers to import the old public download folder and asks the
 * documents app for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportOldFolderTest {

    @Test
    public void oldFolderImportAsksForIt() throws Exception {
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
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());

        // Its cancel button hides it for good
        banner.findViewById(R.id.messageCancelButton).performClick();
        assertFalse(banner.isShown());
    }
}
