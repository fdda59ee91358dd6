/*
 * Takes bookmarks through adding, listing, opening, editing and deleting in the end drawer.
 * Bookmarks are toggled from the menu, listed by the drawer's RecyclerView and opened with a tap.
 * They are edited in a dialog and removed with the row's action button. The DAO is checked after
 * each change, and so is the panel's adapter, whose positions follow the DAO's order. The row
 * helper forces a layout so view holders exist for the taps. Each tap is followed by running the
 * main looper so dialogs and loads happen before the checks.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.List;

import app.autocomplete.BookmarkPanel;
import app.db.DaoProvider;
import browser.IconEntry;
import valnonix.apps.vd.R;

/** B7: bookmarks added and removed, listed in the end drawer, opened, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Measures and lays out the list at a fixed 800 by 1600 pixels because Robolectric draws no
     * frames. Without this, findViewHolderForAdapterPosition returns null, since no holder is
     * bound for the position.
     */
    static RecyclerView.ViewHolder row(final RecyclerView list, final int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void addListOpenEditDelete() {
        final BrowserStart s = new BrowserStart();
        s.open("http://a.test/", "Page A");
        s.menu(R.id.addRemoveBookmark);
        s.open("http://b.test/", "Page B");
        s.menu(R.id.addRemoveBookmark);
        s.open("http://c.test/", "Page C");
        s.menu(R.id.addRemoveBookmark);
        // A second toggle on a bookmarked page removes it.
        s.menu(R.id.addRemoveBookmark);
        // Three pages were added and C was removed again, so two remain in insertion order: A,
        // then B.
        List<IconEntry> all = DaoProvider.getBookmarkDao().getAll();
        assertEquals(2, all.size());
        // Robolectric's WebView gives its URL as the page title.
        assertEquals("http://a.test/", all.get(0).title);
        assertEquals("http://a.test/", all.get(0).url);
        assertEquals("http://b.test/", all.get(1).url);

        // The list in the end drawer; a tap opens the page.
        s.menu(R.id.bookmarks);
        // Advances the main looper's clock by one second so delayed drawer tasks run too.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // (The drawer's slide needs frames Robolectric does not draw: the list is in it.)
        final BookmarkPanel panel = s.browser.drawerController;
        assertTrue(panel.bookmarkList.isAttachedToWindow());
        assertEquals(2, panel.adapter.getItemCount());
        // Row 0 is A, and the tap loads its URL in the current tab.
        row(panel.bookmarkList, 0).itemView.performClick();
        BrowserStart.idle();
        assertEquals("http://a.test/", shadowOf(s.webView()).getLastLoadedUrl());

        // Edit mode: the row's button opens the edit dialog; an empty name is refused.
        s.activity.drawerLayout.openDrawer(s.activity.bookmarksDrawer, false);
        // In edit mode the row's action button opens the edit dialog. Row 1 is B, whose name is
        // still its URL.
        panel.editModeButton.performClick();
        row(panel.bookmarkList, 1).itemView
                .findViewById(R.id.bookmarkActionButton).performClick();
        BrowserStart.idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final EditText name = dialog.findViewById(R.id.name);
        assertEquals("http://b.test/", name.getText().toString());
        name.setText("");
        // With an empty name, the positive button keeps the dialog open and sets an error on the
        // name field instead of saving.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle();
        assertTrue(dialog.isShowing());
        assertNotNull(((com.google.android.material.textfield.TextInputLayout)
                dialog.findViewById(R.id.nameInputLayout)).getError());
        name.setText("Bee");
        ((EditText) dialog.findViewById(R.id.url)).setText("http://bee.test/");
        // Both the name and the URL change, and the saved entry stays at the same DAO index, 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle();
        all = DaoProvider.getBookmarkDao().getAll();
        assertEquals("Bee", all.get(1).title);
        assertEquals("http://bee.test/", all.get(1).url);

        // Remove mode: the row's button deletes it.
        panel.removeModeButton.performClick();
        // In remove mode the action button of row 0, which is A, deletes it, so only the edited B
        // remains.
        row(panel.bookmarkList, 0).itemView.findViewById(R.id.bookmarkActionButton).performClick();
        BrowserStart.idle();
        all = DaoProvider.getBookmarkDao().getAll();
        assertEquals(1, all.size());
        assertEquals("Bee", all.get(0).title);
        // The adapter drops the row as well as the DAO.
        assertEquals(1, panel.adapter.getItemCount());
    }

}
