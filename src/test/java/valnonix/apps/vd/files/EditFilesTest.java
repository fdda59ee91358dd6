/*
 * Checks the editing actions of the file list in MasterActivity: renaming through a dialog,
 * deleting with a snackbar undo, and searching, selecting and deleting several rows from the
 * toolbar menu. rowAction and waitFor are shared with ConvertMergeTest, and the row and list
 * helpers come from BrowseFilesTest. Deletion happens in two steps, and the tests check both. The
 * row leaves the list at once. The file on disk goes only after the main looper's clock has been
 * moved past the message and the tests have waited for the work to finish.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnonix.apps.vd.files.BrowseFilesTest.names;
import static valnonix.apps.vd.files.BrowseFilesTest.row;
import static valnonix.apps.vd.files.BrowseFilesTest.top;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** F2 rename with its checks, F3 delete with undo, F6 search, select all and delete (API 30+). */
@RunWith(RobolectricTestRunner.class)
public class EditFilesTest {

    /** Opens a row's more-actions menu and clicks one of its items. */
    static void rowAction(final MasterActivity activity, final String name, final int item) {
        // The more-actions button opens a popup window, and the item is looked up in the most
        // recently shown popup, so this lookup must come right after the click.
        row(top(activity), name).findViewById(R.id.fileMoreActionsButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
        // Idling runs what the click posted to the main thread before the caller inspects dialogs
        // or the list.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to ten seconds of real time. Each round sleeps 20 ms and idles the main looper,
     * so results posted back from other threads reach the UI. The final assert fails the test if
     * the condition never held.
     */
    static void waitFor(final java.util.function.BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void renameChecksTheName() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        FileViewStart.write(root, "clip.mp4", 10);
        FileViewStart.write(root, "other.mp4", 10);
        FileViewStart.openFiles(activity);

        rowAction(activity, "clip.mp4", R.id.rename);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final EditText name = dialog.findViewById(R.id.name);
        final TextInputLayout layout = dialog.findViewById(R.id.nameInputLayout);
        // The field starts with the name without its extension.
        assertEquals("clip", name.getText().toString());

        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty name sets the layout's error instead of closing the dialog.
        assertEquals(activity.getString(R.string.renameNoNameError), layout.getError().toString());
        name.setText("other.mp4");
        // A full name that already exists in the folder is refused the same way, and the dialog
        // stays open for another try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.renameAlreadyExistsError), layout.getError().toString());
        assertTrue(dialog.isShowing());

        name.setText("movie.mp4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The file is moved on disk, not copied, and the list shows the new name in place of the
        // old one.
        assertTrue(new File(root, "movie.mp4").isFile());
        assertFalse(new File(root, "clip.mp4").exists());
        assertEquals(List.of("movie.mp4", "other.mp4"), names(top(activity)));
    }

    @Test
    public void deleteWithUndo() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        final File a = FileViewStart.write(root, "a.mp4", 10);
        final File b = FileViewStart.write(root, "b.mp4", 10);
        final View view = FileViewStart.openFiles(activity);

        rowAction(activity, "a.mp4", R.id.delete);
        // The row disappears at once, but the file stays on disk until the snackbar ends.
        assertEquals(List.of("b.mp4"), names(top(activity)));
        // Undo brings the row back and keeps the file
        view.getRootView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Five seconds of looper time let the snackbar run out, so the check below shows that the
        // undo lasts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("a.mp4", "b.mp4"), names(top(activity)));
        assertTrue(a.exists());

        // Without undo the file is deleted once the message goes
        rowAction(activity, "b.mp4", R.id.delete);
        assertEquals(List.of("a.mp4"), names(top(activity)));
        // Moving the clock on dismisses the snackbar, which is what starts the real deletion.
        // waitFor then allows time for it to finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> !b.exists());
        assertTrue(a.exists());
        assertEquals(List.of("a.mp4"), names(top(activity)));
    }

    @Test
    public void searchSelectAllAndDelete() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        final File cat1 = FileViewStart.write(root, "cat one.mp4", 10);
        final File cat2 = FileViewStart.write(root, "Cat two.mp4", 10);
        final File dog = FileViewStart.write(root, "dog.mp4", 10);
        FileViewStart.openFiles(activity);

        shadowOf(activity).clickMenuItem(R.id.search);
        // The field the toolbar now shows (the menu item has the same id)
        final View shown = ((app.fileview.FileViewContainer) activity.fileView.instance)
                .getCurrentAdapter().emptyStateHelper.searchView;
        assertTrue(shown.isShown());
        final EditText search = shown.findViewById(R.id.search);
        // An empty query lists every file.
        search.setText("");
        assertEquals(List.of("cat one.mp4", "Cat two.mp4", "dog.mp4"), names(top(activity)));

        // Delete without a selection is refused
        shadowOf(activity).clickMenuItem(R.id.deleteSweepStart);
        shadowOf(activity).clickMenuItem(R.id.deleteSelected);
        assertEquals(activity.getString(R.string.fileViewContainerNoFilesSelectedErrorMsg),
                ShadowToast.getTextOfLatestToast());
        // Select all, then none; then all the matches of a search
        shadowOf(activity).clickMenuItem(R.id.selectAll);
        // The first selectAll checks every row and the second clears them all, so the item
        // toggles.
        assertTrue(box(activity, "dog.mp4").isChecked());
        shadowOf(activity).clickMenuItem(R.id.selectAll);
        assertFalse(box(activity, "dog.mp4").isChecked());
        search.setText("cat");
        // The search ignores case: both cat files stay listed and the dog file is hidden.
        assertEquals(List.of("cat one.mp4", "Cat two.mp4"), names(top(activity)));
        // With a search active, selectAll marks only the rows that match.
        shadowOf(activity).clickMenuItem(R.id.selectAll);
        assertTrue(box(activity, "Cat two.mp4").isChecked());
        shadowOf(activity).clickMenuItem(R.id.deleteSelected);
        search.setText("");
        // Clearing the search shows that the selected rows have left the list even before their
        // files are gone.
        assertEquals(List.of("dog.mp4"), names(top(activity)));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> !cat1.exists() && !cat2.exists());
        assertTrue(dog.exists());
    }

    /**
     * The check box is asserted visible first, so a row that is not in selection mode fails here
     * instead of reporting an unchecked box.
     */
    static CheckBox box(final MasterActivity activity, final String name) {
        final CheckBox box = row(top(activity), name).findViewById(R.id.fileMarkCheckBox);
        assertTrue(box.isShown());
        return box;
    }
}
