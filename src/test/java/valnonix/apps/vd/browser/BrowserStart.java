package valnonix.apps.vd.browser;

import android.content.Intent;
import android.webkit.WebView;

import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.browser.tab.SearchableTab;
import app.browser.tab.WebViewTab;
import app.fileview.BrowserViewContainer;
import app.db.DatabaseHelper;
import browser.view.BrowserViewController;
import valnonix.apps.vd.adblock.FreshProcess;
import valnonix.apps.vd.activity.MasterActivity;

/** Starts the app as the launcher does and hands out the browser view it shows first. */
final class BrowserStart {
    final ActivityController<MasterActivity> controller;
    final MasterActivity activity;
    final BrowserViewContainer browser;

    BrowserStart() {
        // Each start is a new process: no store of an earlier start is kept in memory.
        FreshProcess.reset();
        final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MasterActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        browser = (BrowserViewContainer) activity.browserView.instance;
        // The first start opens the app menu; the user closes it.
        activity.drawerLayout.closeDrawer(activity.startDrawer, false);
        idle();
    }

    SearchableTab tab() {
        return browser.tabManager.getCurrentTab();
    }

    BrowserViewController.StartPageController startPage() {
        return (BrowserViewController.StartPageController) ((WebViewTab) tab().currentTab).tabView;
    }

    WebView webView() {
        return tab().webView;
    }

    /** Loads the URL in the current tab and plays the page load as a WebView does. */
    void open(final String url, final String title) {
        browser.tabManager.loadUrlInCurrent(url);
        final WebView view = webView();
        final ShadowWebView shadow = shadowOf(view);
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(view, url, null);
        shadow.getWebViewClient().doUpdateVisitedHistory(view, url, false);
        shadow.getWebChromeClient().onProgressChanged(view, 50);
        shadow.getWebChromeClient().onReceivedTitle(view, title);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        shadow.getWebViewClient().onPageFinished(view, url);
        idle();
    }

    /** Waits (bounded) until the app's database writer has put the rows in the table. */
    static long rows(final String table, final long expected) {
        long count = -1;
        for (int i = 0; i < 100 && count != expected; i++) {
            count = DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), table);
            if (count != expected) {
                try {
                    Thread.sleep(20);
                } catch (final InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return count;
    }

    /** Taps an item of the toolbar: the tabs button, or one of the more-actions menu's items. */
    void menu(final int item) {
        if (item == valnonix.apps.vd.R.id.tabs) {
            shadowOf(activity).clickMenuItem(item);
        } else {
            valnonix.apps.vd.files.LegacyFilesTest.action(activity, item);
        }
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
