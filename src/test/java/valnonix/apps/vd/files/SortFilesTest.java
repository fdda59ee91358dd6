/*
 * Checks that the sort dialog reorders the file list and that the choice is saved in the
 * fileStateSettings preferences and read back on the next launch. chooseSort opens the dialog from
 * the toolbar, clicks a row of its list by position and expects the dialog to close. After each
 * choice the test compares the names of the top list; in every order shown, the folder stays ahead
 * of the files.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static valnonix.apps.vd.files.BrowseFilesTest.names;
import static valnonix.apps.vd.files.BrowseFilesTest.top;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** F5 sort the files; the order is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SortFilesTest {

    static void chooseSort(final MasterActivity activity, final int position) {
        shadowOf(activity).clickMenuItem(R.id.sort);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final ListView list = dialog.getListView();
        // performItemClick needs a row view along with the position and id, so the adapter builds
        // one for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
        // A choice closes the dialog at once, with no confirm button.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortIsAppliedAndKept() throws Exception {
        MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        // Sizes 300, 100 and 200 are written out of name order, so a sort by size gives b, c, a
        // and differs from any sort by name.
        FileViewStart.write(root, "b.mp4", 300);
        FileViewStart.write(root, "a.mp4", 100);
        FileViewStart.write(root, "c.mp4", 200);
        new File(root, "dir").mkdirs();
        FileViewStart.openFiles(activity);
        // By default the folder comes first, then the files by name ascending.
        assertEquals(List.of("dir", "a.mp4", "b.mp4", "c.mp4"), names(top(activity)));

        chooseSort(activity, 6); // size, largest first
        assertEquals(List.of("dir", "b.mp4", "c.mp4", "a.mp4"), names(top(activity)));
        chooseSort(activity, 2); // name, descending
        assertEquals(List.of("dir", "c.mp4", "b.mp4", "a.mp4"), names(top(activity)));
        // The saved value is the string NAME_DESC under fileSortOrder, the key FileViewStart.start
        // removes.
        assertEquals("NAME_DESC", RuntimeEnvironment.getApplication()
                .getSharedPreferences("fileStateSettings", Context.MODE_PRIVATE).getString("fileSortOrder", null));

        // The next start lists in the chosen order
        activity.finish();
        // launch rather than start: start would remove fileSortOrder and bring back the default
        // order.
        activity = FileViewStart.launch();
        FileViewStart.openFiles(activity);
        assertEquals(List.of("dir", "c.mp4", "b.mp4", "a.mp4"), names(top(activity)));
    }
}
