/*
 * Exercises the browser's WebChromeClient and WebViewClient by calling their callbacks directly,
 * as a WebView would, and answering the dialogs they raise. newWindow sets browserPopupHandling,
 * then passes onCreateWindow a Message whose handler captures the WebView put into the transport,
 * so each mode can be checked by the returned flag and by which tab's view was handed back. The
 * other tests answer HTTP auth and geolocation dialogs under settings, return a file chooser
 * result through the activity, and leave a fullscreen custom view with Back;
 * ShadowFileChooserParams supplies parseResult for the chooser's result.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.browser.tab.SearchableTab;
import settings.AppSettings;
import valnonix.apps.vd.R;

/** B11: new windows per setting, file upload chooser, HTTP auth, geolocation, fullscreen video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileChooserParams.class)
public class WindowsAndPromptsTest {

    /** The page asks for a window; returns what the WebView would get back in the transport. */
    static WebView[] newWindow(final BrowserStart s, final String handling, final boolean[] handled) {
        // Committed before the callback so the client reads this mode when the window is
        // requested.
        AppSettings.store.preferences.edit().putString("browserPopupHandling", handling).commit();
        final WebView view = s.webView();
        final WebView[] got = new WebView[1];
        // The handler's callback runs when the client sends the message to its target and stores
        // the WebView in the transport; if it is never sent, got[0] stays null.
        final Message msg = new Handler(Looper.getMainLooper(),
                m -> { got[0] = ((WebView.WebViewTransport) m.obj).getWebView(); return true; })
                .obtainMessage(1, view.new WebViewTransport());
        final WebChromeClient client = shadowOf(view).getWebChromeClient();
        // isDialog false and isUserGesture true; the returned boolean tells whether the client
        // took the request.
        handled[0] = client.onCreateWindow(view, false, true, msg);
        // Lets the sent message reach the handler before got is returned.
        BrowserStart.idle();
        return got;
    }

    @Test
    public void newWindowsPerSetting() {
        final BrowserStart s = new BrowserStart();
        s.open("http://popups.test/", "Popups");
        final List<SearchableTab> tabs = s.browser.tabManager.tabs;
        final boolean[] handled = new boolean[1];

        WebView[] got = newWindow(s, "ALLOW", handled);
        assertTrue(handled[0]);
        assertEquals(2, tabs.size());
        // ALLOW opens the window as a second tab, brings it to the front and hands its WebView
        // back.
        assertSame(tabs.get(1), s.tab());
        assertSame(s.webView(), got[0]);

        final SearchableTab front = s.tab();
        got = newWindow(s, "ALLOW_IN_BACKGROUND", handled);
        assertEquals(3, tabs.size());
        // In the background the new third tab gets the window while the front tab stays current.
        assertSame(front, s.tab());
        assertSame(tabs.get(2).webView, got[0]);

        got = newWindow(s, "BLOCK", handled);
        // BLOCK refuses the request and adds no tab.
        assertFalse(handled[0]);
        assertEquals(3, tabs.size());

        got = newWindow(s, "ASK", handled);
        // ASK accepts the request at once but the tab appears only after the dialog's positive
        // button, here as the fourth.
        assertTrue(handled[0]);
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle();
        assertEquals(4, tabs.size());
        assertSame(s.webView(), got[0]);
    }

    @Test
    public void httpAuthAndGeolocation() {
        final BrowserStart s = new BrowserStart();
        s.open("http://secure.test/", "Secure");
        final List<String> answers = new ArrayList<>();
        final HttpAuthHandler auth = new HttpAuthHandler() {
            @Override
            public void proceed(final String username, final String password) {
                answers.add(username + ":" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // The same handler is asked twice: the first dialog is filled and confirmed, the second
        // dismissed with its negative button, so the answers must read one proceed then one
        // cancel, in that order.
        shadowOf(s.webView()).getWebViewClient().onReceivedHttpAuthRequest(s.webView(), auth, "secure.test", "Members");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("ann");
        ((EditText) dialog.findViewById(R.id.password)).setText("s3cret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(s.webView()).getWebViewClient().onReceivedHttpAuthRequest(s.webView(), auth, "secure.test", "Members");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BrowserStart.idle();
        assertEquals("[ann:s3cret, cancel]", answers.toString());

        final List<String> grants = new ArrayList<>();
        // Records origin=allow for each answer; retain is not recorded.
        final GeolocationPermissions.Callback callback = (origin, allow, retain) -> grants.add(origin + "=" + allow);
        AppSettings.store.preferences.edit().putString("browserGeolocationRequestHandling", "ASK").commit();
        // Under ASK a dialog appears and its positive button grants this origin.
        shadowOf(s.webView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://secure.test", callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSettings.store.preferences.edit().putString("browserGeolocationRequestHandling", "BLOCK").commit();
        // Under BLOCK no dialog is clicked, yet the callback must still be answered, with false.
        shadowOf(s.webView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.test", callback);
        BrowserStart.idle();
        assertEquals(2, grants.size());
        assertTrue(grants.contains("http://secure.test=true"));
        assertTrue(grants.contains("http://other.test=false"));
    }

    @Test
    public void uploadChooserAndFullscreenVideo() {
        final BrowserStart s = new BrowserStart();
        s.open("http://upload.test/", "Upload");
        final WebChromeClient client = shadowOf(s.webView()).getWebChromeClient();
        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        final Uri[][] chosen = new Uri[1][];
        final WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return pick; }
        };
        // The chooser is started for a result with the intent createIntent returns, checked by its
        // action; receiveResult then delivers the picked URI, which parseResult turns into the
        // array handed to the callback.
        client.onShowFileChooser(s.webView(), uris -> chosen[0] = uris, params);
        final ShadowActivity.IntentForResult started = shadowOf(s.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        shadowOf(s.activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/photo.jpg")));
        BrowserStart.idle();
        assertEquals("content://docs/photo.jpg", chosen[0][0].toString());

        // With no app to pick files, the page gets its answer (none) at once.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity fail when nothing resolves the intent,
        // so the callback must get null at once, with no idle in between.
        final boolean[] answered = new boolean[1];
        client.onShowFileChooser(s.webView(), uris -> answered[0] = uris == null, params);
        assertTrue(answered[0]);

        // Fullscreen video: the page's view covers the browser until Back.
        final View video = new View(s.activity);
        final boolean[] hidden = new boolean[1];
        // The callback records that the client asked the page to hide its view.
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(s.browser.backNavigationHandler.isFullscreen());
        assertTrue(video.isShown());
        // Back must leave fullscreen, take the video view off screen and call the hide callback.
        s.activity.onBackPressed();
        BrowserStart.idle();
        assertFalse(s.browser.backNavigationHandler.isFullscreen());
        assertFalse(video.isShown());
        assertTrue(hidden[0]);
    }
}
