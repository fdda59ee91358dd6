/*
 * Checks the URL bar and the start page: submit types text and presses Enter on a UrlEdit, and the
 * shadow WebView's last loaded URL then shows what the app did with it. The first test covers a
 * bare address, a search phrase and an unsupported site; the second clicks a start-page shortcut
 * after giving the list a layout.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

/** B1 (URL bar: address or search) and B3 (start page shortcuts). */
@RunWith(RobolectricTestRunner.class)
public class UrlBarTest {

    static void submit(final UrlEdit edit, final String text) {
        edit.setText(text);
        // A whole Enter press is sent, key down then key up, before the looper is idled.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        BrowserStart.idle();
    }

    @Test
    public void typedAddressLoadsAndOtherTextSearches() {
        final BrowserStart s = new BrowserStart();
        // The engine chosen in the settings (the first start picked one by locale).
        AppSettings.store.preferences.edit().putString("browserSearchEngine", "DUCKDUCKGO").commit();
        final View root = s.activity.getWindow().getDecorView();
        // The start page: a tap on the blank edit brings up the real URL edit.
        final UrlEdit blank = root.findViewById(R.id.startPageUrlEditBlank);
        assertTrue(blank.isShown());
        blank.performClick();
        final UrlEdit edit = s.startPage().startPageUrlEdit;
        assertEquals(View.VISIBLE, edit.getVisibility());

        submit(edit, "example.com/page?x=1");
        assertEquals("http://example.com/page?x=1", shadowOf(s.webView()).getLastLoadedUrl());

        submit(s.tab().urlEdit, "funny cats");
        // Text that is not an address becomes a search with the chosen engine, the space encoded
        // as +.
        assertEquals("https://duckduckgo.com/?q=funny+cats", shadowOf(s.webView()).getLastLoadedUrl());

        // A site the app does not support is not loaded: a toast says why.
        submit(s.tab().urlEdit, "m.youtube.com/watch?v=1");
        // The last loaded URL is still the search from the step before, which proves nothing was
        // loaded for the unsupported site.
        assertEquals("https://duckduckgo.com/?q=funny+cats", shadowOf(s.webView()).getLastLoadedUrl());
        assertEquals(s.activity.getString(R.string.youtubeNotSupportedDialogSummary),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutOpensItsPage() {
        final BrowserStart s = new BrowserStart();
        final RecyclerView shortcuts = s.activity.findViewById(R.id.startPageShortCuts);
        assertTrue(shortcuts.isShown());
        assertEquals(7, shortcuts.getAdapter().getItemCount());
        // Until measured and laid out the RecyclerView has bound no view holders and
        // findViewHolderForAdapterPosition returns null; an exact 1080 by 1920 gives it room to
        // lay out its items.
        shortcuts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shortcuts.layout(0, 0, 1080, 1920);
        // Position 4 of the 7 shortcuts is expected to open vimeo.com.
        shortcuts.findViewHolderForAdapterPosition(4).itemView.performClick();
        BrowserStart.idle();
        assertEquals("http://vimeo.com", shadowOf(s.webView()).getLastLoadedUrl());
    }
}
