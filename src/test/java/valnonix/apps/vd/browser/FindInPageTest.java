/*
 * Checks the current tab's find bar against a known page text under the ShadowPageWebView shadow.
 * Typing a word shows the current match and the total, and next and previous move through the
 * matches. A word with no match hides the counter, and back closes the bar.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valnonix.apps.vd.R;

/** B6: find in page with the match count, next and previous. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class FindInPageTest {

    @Test
    public void findNextPreviousAndClose() {
        final BrowserStart s = new BrowserStart();
        s.open("http://a.test/", "A");
        // The word cat occurs three times here; another does not contain it, so the expected total
        // is 3.
        ShadowPageWebView.pageText = "a cat, a dog, another cat and a cat";
        s.menu(R.id.search);
        final View bar = s.tab().searchOverlay;
        assertTrue(bar.isShown());
        final TextView current = bar.findViewById(R.id.currentMatch);
        final TextView count = bar.findViewById(R.id.numberOfMatches);

        ((EditText) bar.findViewById(R.id.search)).setText("cat");
        assertEquals("1", current.getText().toString());
        assertEquals("3", count.getText().toString());
        // Two steps forward from match 1 reach the last match, 3; one step back then gives 2.
        bar.findViewById(R.id.nextButton).performClick();
        bar.findViewById(R.id.nextButton).performClick();
        assertEquals("3", current.getText().toString());
        bar.findViewById(R.id.prevButton).performClick();
        assertEquals("2", current.getText().toString());

        // No match hides the counter.
        ((EditText) bar.findViewById(R.id.search)).setText("cow");
        assertEquals(View.GONE, bar.findViewById(R.id.matchNumberContainer).getVisibility());

        // Back closes the find bar.
        s.activity.onBackPressed();
        BrowserStart.idle();
        // isShown turns false once the bar or any parent is no longer visible.
        assertFalse(bar.isShown());
    }
}
