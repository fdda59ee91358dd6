/*
 * Checks the current tab's navigation after two pages have been opened with their history pushed
 * by BrowserStart.open. Back returns to the first page, forward to the second, and refresh reloads
 * once. Home loads the bundled empty asset and shows the start page view.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.R;

/** B5: back, forward, home, reload. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void backForwardHomeReload() {
        final BrowserStart s = new BrowserStart();
        s.open("http://one.test/", "One");
        s.open("http://two.test/", "Two");

        // Back in the activity goes back in the WebView's history, since there is an earlier
        // entry, one.test.
        s.activity.onBackPressed();
        BrowserStart.idle();
        assertEquals("http://one.test/", s.webView().getUrl());

        s.menu(R.id.forward);
        assertEquals("http://two.test/", s.webView().getUrl());

        s.menu(R.id.refresh);
        // The shadow counts reload calls, so one means the refresh item reloaded the page exactly
        // once.
        assertEquals(1, shadowOf(s.webView()).getReloadInvocations());

        s.menu(R.id.home);
        BrowserStart.idle();
        // Home loads the bundled empty page and shows the current tab's start page view.
        assertEquals("file:///android_asset/empty.html", shadowOf(s.webView()).getLastLoadedUrl());
        assertTrue(s.startPage().startPageView.isShown());
    }
}
