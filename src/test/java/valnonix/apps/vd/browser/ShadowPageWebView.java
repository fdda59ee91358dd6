package valnonix.apps.vd.browser;

import android.os.Message;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a WebView does for a page the test describes: find in page over pageText (findAllAsync
 * counts the matches and reports the first, findNext moves forward or back, wrapping), and
 * requestFocusNodeHref answers with the link under the finger (focusUrl, focusTitle).
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    static String pageText = "";
    static String focusUrl = "";
    static String focusTitle = "";
    private WebView.FindListener findListener;
    private int matches;
    private int current;

    @Implementation
    protected void setFindListener(final WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(final String find) {
        matches = 0;
        if (!find.isEmpty()) {
            for (int i = pageText.indexOf(find); i >= 0; i = pageText.indexOf(find, i + 1)) {
                matches++;
            }
        }
        current = 0;
        findListener.onFindResultReceived(current, matches, true);
    }

    @Implementation
    protected void findNext(final boolean forward) {
        if (matches > 0) {
            current = (current + (forward ? 1 : matches - 1)) % matches;
        }
        findListener.onFindResultReceived(current, matches, true);
    }

    @Implementation
    protected void requestFocusNodeHref(final Message hrefMsg) {
        hrefMsg.getData().putString("url", focusUrl);
        hrefMsg.getData().putString("title", focusTitle);
        hrefMsg.getData().putString("src", "");
        hrefMsg.sendToTarget();
    }
}
