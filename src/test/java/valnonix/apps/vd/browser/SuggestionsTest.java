/*
 * Checks that typing into the tab's URL edit fills the autocomplete adapter from three sources:
 * the engine's suggestion request answered by a local web server, the page just opened, and the
 * start-page shortcuts. shown flattens the adapter's rows to strings and waitFor polls them, so
 * the test serves the answer and picks the engine first, then types, then waits for at least four
 * rows before it asserts.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import browser.adapters.AutoCompleteAdapter;
import settings.AppSettings;
import valnonix.apps.vd.testing.LocalWeb;

/** B2: suggestions while typing, from the history, the start-page shortcuts and the engine. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /**
     * Suggestion rows are read by their url; any other item is cast to String, so a row of another
     * type would throw ClassCastException here.
     */
    static List<String> shown(final AutoCompleteAdapter adapter) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final Object item = adapter.getItem(i);
            rows.add(item instanceof AutoCompleteAdapter.Suggestion
                    ? ((AutoCompleteAdapter.Suggestion) item).url : (String) item);
        }
        return rows;
    }

    /** Waits (bounded) for the engine's answer and the adapter's filter, both off the main thread. */
    static List<String> waitFor(final AutoCompleteAdapter adapter, final int rows) throws InterruptedException {
        // At most 200 rounds of 20 ms, about four seconds, after which it returns what is shown
        // even if fewer rows arrived, so a slow answer ends in a failed assertion rather than a
        // hang.
        for (int i = 0; i < 200 && adapter.getItemCount() < rows; i++) {
            Thread.sleep(20);
            BrowserStart.idle();
        }
        return shown(adapter);
    }

    @Test
    public void historyShortcutsAndEngineSuggestions() throws Exception {
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/ac/", 200, "application/json",
                    "[{\"phrase\":\"vim tutorial\"},{\"phrase\":\"vim cheat sheet\"}]");
            final BrowserStart s = new BrowserStart();
            // The engine is set before typing because the request the test looks for, /ac/?q=vim,
            // is the one the DuckDuckGo setting is expected to send.
            AppSettings.store.preferences.edit().putString("browserSearchEngine", "DUCKDUCKGO").commit();
            s.open("http://vimfans.test/", "Vim fans");

            s.tab().urlEdit.setText("vim");
            final AutoCompleteAdapter adapter = s.browser.urlEditController.getAdapter2();
            // Four rows: the two engine phrases, the opened page and the vimeo.com shortcut.
            final List<String> rows = waitFor(adapter, 4);
            assertTrue(web.requests.contains("GET /ac/?q=vim"));
            assertEquals("vim tutorial", rows.get(0));
            assertEquals("vim cheat sheet", rows.get(1));
            assertTrue(rows.toString(), rows.contains("http://vimfans.test/"));
            assertTrue(rows.toString(), rows.contains("vimeo.com"));
            assertTrue(s.browser.urlEditController.isVisible());
        }
    }
}
