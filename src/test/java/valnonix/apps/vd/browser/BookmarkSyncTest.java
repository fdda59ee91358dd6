/*
 * Exercises bookmark export and import through the sync dialog of the bookmarks drawer under
 * Robolectric. The sync helper taps the button and picks a dialog option. It then checks the
 * document picker intent the app started and answers it with a content URI. The shadow content
 * resolver maps that URI to in-memory streams, so the exported bytes can be fed back in for
 * import. The test exports two bookmarks, deletes both and imports them back in order. It then
 * checks that a two-byte file is refused without touching the store. Each step ends by polling for
 * its toast instead of asserting at once.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import app.db.DaoProvider;
import browser.IconEntry;
import valnonix.apps.vd.R;

/** B7: bookmarks exported to a .bkm file and imported from one (the drawer's sync button). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

    /** Sync button, then the dialog's option; the picker (another app) answers with the file. */
    static void sync(final BrowserStart s, final int option, final String action, final Uri document) {
        // The sync dialog has to be the latest dialog when the next line reads it.
        s.activity.findViewById(R.id.browserBookmarkSynchronizeButton).performClick();
        final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item view is built from the adapter rather than taken from the list's children, so a
        // view exists for the position without a layout pass. In this test option 1 is export and
        // option 0 is import.
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        BrowserStart.idle();
        // Robolectric records the activity started for a result instead of launching it. Its
        // action shows which picker was asked for: create for export, open for import.
        final ShadowActivity.IntentForResult picker = shadowOf(s.activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        // The picker's answer comes back as RESULT_OK with the document URI as its data, and the
        // app opens its stream from that URI.
        shadowOf(s.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
    }

    static void waitForToast(final String text) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, which is about five seconds. It runs the main looper
        // each round so posted work and toasts get through. The final assertion reports the toast
        // last seen when the wait ran out.
        for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            BrowserStart.idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportAndImportBkm() throws Exception {
        final BrowserStart s = new BrowserStart();
        s.open("http://a.test/", "A");
        s.menu(R.id.addRemoveBookmark);
        s.open("http://b.test/", "B");
        s.menu(R.id.addRemoveBookmark);
        s.menu(R.id.bookmarks);
        BrowserStart.idle();

        // The documents app keeps the file: a content URI whose bytes the test holds.
        final Uri document = Uri.parse("content://documents.test/bookmarks.bkm");
        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        final ShadowContentResolver resolver = shadowOf(s.activity.getContentResolver());
        // The output stream is registered before the export so that the app's write lands in this
        // buffer.
        resolver.registerOutputStream(document, file);
        sync(s, 1, Intent.ACTION_CREATE_DOCUMENT, document);
        waitForToast(s.activity.getString(R.string.browserViewContainerBookmarkExportSuccessfulMsg));
        // Only a non-empty file is checked here; the import below proves its content.
        assertTrue(file.size() > 0);

        // Both removed, then read back from the file.
        s.menu(R.id.addRemoveBookmark);
        // The previous toggle removed B, the current page, so A must be opened again and toggled
        // off to leave the store empty.
        s.open("http://a.test/", "A");
        s.menu(R.id.addRemoveBookmark);
        assertEquals(0, DaoProvider.getBookmarkDao().getAll().size());
        // The import reads a fresh stream over the exported bytes at the same URI.
        resolver.registerInputStream(document, new ByteArrayInputStream(file.toByteArray()));
        sync(s, 0, Intent.ACTION_OPEN_DOCUMENT, document);
        waitForToast(s.activity.getString(R.string.browserViewContainerBookmarkImportSuccessfulMsg));
        final List<IconEntry> all = DaoProvider.getBookmarkDao().getAll();
        assertEquals(2, all.size());
        // The imported bookmarks come back in the order they were added: A, then B.
        assertEquals("http://a.test/", all.get(0).url);
        assertEquals("http://b.test/", all.get(1).url);

        // A file that is no bookmark export is refused with the error message.
        final Uri bad = Uri.parse("content://documents.test/bad.bkm");
        // Two bytes that cannot be a bookmark export.
        resolver.registerInputStream(bad, new ByteArrayInputStream(new byte[]{1, 2}));
        sync(s, 0, Intent.ACTION_OPEN_DOCUMENT, bad);
        waitForToast(s.activity.getString(R.string.browserViewContainerBookmarkImportErrorMsg));
        // The failed import leaves the two bookmarks from the earlier import as they were.
        assertEquals(2, DaoProvider.getBookmarkDao().getAll().size());
    }
}
