/*
 * Checks that opened pages are written both to the history table and to the DAO's in-memory
 * history list. The list is trimmed to the size set in preferences. Clear data empties both
 * stores, removes cookies, clears geolocation permissions and shows a toast. The list is read
 * directly, while the table is counted through BrowserStart.rows, which waits for the database
 * writer.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.db.DaoProvider;
import browser.SuggestionItem;
import valnonix.apps.vd.R;

/** B8: history written per page and trimmed to browserHistorySize; clear browsing data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeolocationPermissions.class)
public class HistoryTest {

    /**
     * Collects the URLs of the history entries the bookmark list DAO holds, in its order, for the
     * membership checks.
     */
    static List<String> urls() {
        final List<String> urls = new ArrayList<>();
        for (final SuggestionItem item : DaoProvider.getBookmarkListDao().history.tabs) {
            urls.add(item.url);
        }
        return urls;
    }

    @Test
    public void historyWrittenTrimmedAndCleared() {
        // The size is stored as a string and committed synchronously before the start, so the app
        // finds 3 when it launches.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("browserHistorySize", "3").commit();
        final BrowserStart s = new BrowserStart();
        s.open("http://a.test/", "A");
        s.open("http://b.test/", "B");
        s.open("http://b.test/", "B again");
        s.open("http://c.test/", "C");
        s.open("http://d.test/", "D");
        // The oldest goes once the fourth page is written; a page seen twice is written once.
        assertEquals(3, BrowserStart.rows("history", 3));
        assertEquals(3, urls().size());
        assertEquals(false, urls().contains("http://a.test/"));
        assertEquals(true, urls().contains("http://d.test/"));

        // A cookie is set first so that clearing can be seen to remove it.
        CookieManager.getInstance().setCookie("http://d.test/", "k=v");
        s.menu(R.id.clearData);
        BrowserStart.idle();
        assertEquals(0, urls().size());
        // The table is polled until the deletion reaches it.
        assertEquals(0, BrowserStart.rows("history", 0));
        assertNull(CookieManager.getInstance().getCookie("http://d.test/"));
        // The shadow's counter must show exactly one clearAll call.
        assertEquals(1, ShadowGeolocationPermissions.clearAllCalls);
        assertEquals(s.activity.getString(R.string.dataClearedMsg), ShadowToast.getTextOfLatestToast());
    }
}
