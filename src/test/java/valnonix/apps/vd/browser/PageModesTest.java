/*
 * Checks page modes that act across the browser. Desktop mode switches every tab's user agent and
 * back, and the dark mode item flips web content darkening in AppSettings. A second test feeds the
 * WebView's download listener and reads the add-download dialog it opens. That includes the file
 * name, taken from the Content-Disposition header or, failing that, from the URL.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.tab.SearchableTab;
import settings.AppSettings;
import valnonix.apps.vd.R;

/** B9 (desktop mode, darkening) and B13 (a WebView download opens the add-download dialog). */
@RunWith(RobolectricTestRunner.class)
public class PageModesTest {

    /**
     * Returns the user agent set on the tab's WebView settings.
     */
    static String agent(final SearchableTab tab) {
        return tab.webView.getSettings().getUserAgentString();
    }

    @Test
    public void desktopModeAndDarkeningForAllTabs() {
        final BrowserStart s = new BrowserStart();
        // A second tab is added first so the check below covers every tab, not only the current
        // one.
        s.menu(R.id.addTab);
        final String desktop = s.activity.getString(R.string.browserUserAgentDesktopValue);
        s.menu(R.id.desktopMode);
        BrowserStart.idle();
        for (final SearchableTab tab : s.browser.tabManager.tabs) {
            assertEquals(desktop, agent(tab));
        }
        // The second toggle restores AppSettings.userAgentDefault in each tab.
        s.menu(R.id.desktopMode);
        BrowserStart.idle();
        for (final SearchableTab tab : s.browser.tabManager.tabs) {
            assertEquals(AppSettings.userAgentDefault, agent(tab));
        }
        // Without this check, both loops could pass with the two values equal and the toggle doing
        // nothing.
        assertNotEquals(desktop, AppSettings.userAgentDefault);

        // Darkening is compared to its value before the tap, so the test holds whichever default
        // is set.
        final boolean dark = AppSettings.isWebContentDarkening();
        s.menu(R.id.darkMode);
        BrowserStart.idle();
        assertEquals(!dark, AppSettings.isWebContentDarkening());
    }

    @Test
    public void webViewDownloadOpensAddDownloadDialog() {
        final BrowserStart s = new BrowserStart();
        s.open("http://files.test/page", "Files");
        final WebView view = s.webView();
        // Calling the download listener the app set on the WebView plays a download the page
        // started. Here the quoted filename from the header is taken as it is.
        org.robolectric.Shadows.shadowOf(view).getDownloadListener().onDownloadStart(
                "http://files.test/get?id=7", "UA", "attachment; filename=\"movie.mp4\"", "video/mp4", 1234);
        BrowserStart.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("movie.mp4", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
        assertEquals("http://files.test/get?id=7", ((EditText) dialog.findViewById(R.id.url)).getText().toString());
        dialog.dismiss();

        // A name with a path in it is not taken: the name comes from the URL.
        org.robolectric.Shadows.shadowOf(view).getDownloadListener().onDownloadStart(
                "http://files.test/clips/song.mp3", "UA", "attachment; filename=\"../x/evil.mp3\"", "audio/mpeg", 10);
        BrowserStart.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The header's name carries a path, so the dialog falls back to the URL's last segment,
        // song.mp3.
        assertEquals("song.mp3", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
    }
}
