/*
 * Simulates long presses on page content and picks items from the context menus the app shows. It
 * then checks each item's effect: a new tab, the clipboard, the add-download dialog, loading an
 * image, and the intents for a phone number and an e-mail address. The press helper sets the hit
 * test result the app reads. For links the extra is null, and the expected URL and title match the
 * values set on ShadowPageWebView before the first press.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.R;

/** B10: long-press menus on a link, an image, a phone number and an e-mail address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class LongPressTest {

    /**
     * The hit test result must be set before the listener runs, because the menu's kind and items
     * depend on its type and extra.
     */
    static AlertDialog press(final WebView view, final int type, final String extra) {
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // Robolectric's WebView provider does not hand long presses on: the listener gets it.
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        BrowserStart.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(final AlertDialog menu, final int item) {
        final ListView list = menu.getListView();
        // The child view at the index is passed along with its position and id, so the list must
        // already have a child for that index.
        list.performItemClick(list.getChildAt(item) , item, item);
        BrowserStart.idle();
    }

    @Test
    public void linkImagePhoneAndEmailMenus() {
        final BrowserStart s = new BrowserStart();
        s.open("http://page.test/", "Page");
        final WebView view = s.webView();
        // Anchor presses carry a null extra, so the link's URL and title are the ones set here.
        ShadowPageWebView.focusUrl = "http://page.test/next.html";
        ShadowPageWebView.focusTitle = "Next page";

        // Link: open in a new tab, copy, download.
        AlertDialog menu = press(view, WebView.HitTestResult.SRC_ANCHOR_TYPE, null);
        // Item 0 of the link menu opens the link in a new tab, which becomes current. That gives
        // two tabs, and s.webView() now returns the WebView that loaded next.html.
        choose(menu, 0);
        assertEquals(2, s.browser.tabManager.tabs.size());
        assertEquals("http://page.test/next.html", shadowOf(s.webView()).getLastLoadedUrl());
        // The press now goes to the new tab's WebView, which is the current one.
        menu = press(s.webView(), WebView.HitTestResult.SRC_ANCHOR_TYPE, null);
        choose(menu, 1);
        final ClipboardManager clipboard = (ClipboardManager) s.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://page.test/next.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu = press(s.webView(), WebView.HitTestResult.SRC_ANCHOR_TYPE, null);
        // Item 3 is download. The add-download dialog names the file after the URL's last path
        // segment, next.html.
        choose(menu, 3);
        final AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("next.html", ((EditText) add.findViewById(R.id.filename)).getText().toString());
        add.dismiss();

        // Image: show it in the current tab.
        menu = press(s.webView(), WebView.HitTestResult.IMAGE_TYPE, "http://page.test/img/cat.png");
        // The image menu has five items, and item 1 shows the image in the current tab.
        assertEquals(5, menu.getListView().getCount());
        choose(menu, 1);
        assertEquals("http://page.test/img/cat.png", shadowOf(s.webView()).getLastLoadedUrl());

        // Phone: call opens the dialer (another app, installed here).
        final ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        // Registering a ResolveInfo for exactly this dial intent makes it resolve, so the call
        // item can start it.
        shadowOf(s.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")), dialer);
        menu = press(s.webView(), WebView.HitTestResult.PHONE_TYPE, "5551234");
        choose(menu, 0);
        // Robolectric records started activities instead of launching them. The next one is the
        // dial intent, with the tel URI built from the number.
        Intent started = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:5551234", started.getDataString());

        // E-mail: send a message.
        menu = press(s.webView(), WebView.HitTestResult.EMAIL_TYPE, "me@mail.test");
        choose(menu, 0);
        started = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        // The address is put into EXTRA_EMAIL as the first element of a string array.
        assertEquals("me@mail.test", started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
