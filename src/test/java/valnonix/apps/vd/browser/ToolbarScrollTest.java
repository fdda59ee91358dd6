/*
 * Checks that the navigation toolbar moves out by a negative top margin while a finger drags the
 * page upward, and returns to a zero margin on a downward drag. drag sends a down, two moves and
 * an up to the WebView, then runs the main looper so the margin change settles before topMargin
 * reads the layout params.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** B14: the toolbar hides while the page scrolls up under the finger and comes back on the way down. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarScrollTest {

    static void drag(final WebView view, final float fromY, final float toY) {
        // All four events share down time t and are 10 ms apart; the midpoint move splits the drag
        // into two steps, for 400 to 100 that is 400, 250, 100.
        final long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        // Up to one second of main-looper time runs so work posted by the touch handling finishes
        // before the margin is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static int topMargin(final View toolbar) {
        return ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin;
    }

    @Test
    public void toolbarHidesOnScrollAndComesBack() {
        final BrowserStart s = new BrowserStart();
        s.open("http://long.test/page", "Long page");
        final View toolbar = s.activity.toolbarNavigation.toolbar;
        final int height = toolbar.getHeight();
        assertTrue(height > 0);
        assertEquals(0, topMargin(toolbar));

        drag(s.webView(), 400, 100);
        // From y 400 to 100 the finger moves up 300, which must hide the toolbar fully: the margin
        // equals minus its height.
        assertEquals(-height, topMargin(toolbar));

        drag(s.webView(), 100, 400);
        assertEquals(0, topMargin(toolbar));
    }
}
