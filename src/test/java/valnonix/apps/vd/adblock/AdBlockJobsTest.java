/*
 * Drives the app's ad blocking end to end. Each test clears the process-wide singletons, has
 * LocalWeb answer the list paths, launches MasterActivity and then polls until the background
 * loading is done. The assertions read three things: the FilterManager's loaded lists, the
 * adblock_subscriptions table and the saved .filter file. They also call a tab's WebView and
 * Chrome clients directly, as a WebView would. waitFor, loaded, row and the list fixtures are
 * static so that AdBlockSettingsTest can reuse them.
 */
package valnonix.apps.vd.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.adblock.AdBlockSettings;
import filters.FilterManager;
import app.browser.BrowserTabManager;
import app.db.DatabaseHelper;
import app.webview.BrowserChromeClient;
import app.webview.BrowserWebViewClient;
import browser.view.BrowserViewController;
import filters.MinerFilterManager;
import app.webview.ContentScriptBridge;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/**
 * A1-A3 and A5 from the app's start: MasterActivity's browser loads the seeded subscriptions and
 * the miner host list from the list servers (LocalWeb), then a tab's WebView clients block what
 * the lists name.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockJobsTest {
    /**
     * The name FilterManager gives the loaded EasyList; loaded(EASYLIST) finds it by this URL.
     */
    static final String EASYLIST = "https://easylist.to/easylist/easylist.txt";
    static final String PAGE = "https://news.example.org/today";
    /**
     * Each rule line covers one kind of rule: a blocked host, a path wildcard for images only, a
     * pop-up rule, an exception for one URL on the blocked host, a site-only and a generic hiding
     * selector, and a hiding exception for another site. The Homepage and Expires header lines
     * fill the attribution and expireTime columns.
     */
    static final String LIST = "[Adblock Plus 2.0]\n"
            + "! Title: Test list\n"
            + "! Homepage: https://lists.example/home\n"
            + "! Expires: 5 days\n"
            + "||ads.example.com^\n"
            + "/banner/*$image\n"
            + "||popups.example.net^$popup\n"
            + "@@||ads.example.com/allowed.js\n"
            + "news.example.org##.ad-box\n"
            + "##.sponsored\n"
            + "other.example.org#@#.sponsored\n";
    /**
     * A comment line, one host in rule syntax and one bare host; the tests expect both hosts
     * blocked, and subdomains of the bare one too.
     */
    static final String MINERS = "# miner hosts\n||miner.example^\ncoins.example\n";

    private LocalWeb web;
    private MasterActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before anything touches the app's singletons, so that the database, the filter
        // managers and the preference stores are built on this test's application.
        FreshProcess.reset();
        web = new LocalWeb();
        web.serve("/easylist/easylist.txt", 200, "text/plain", LIST);
        // EasyPrivacy always fails here, which covers the failed-download path: its subscription
        // keeps lastUpdateTime 0 and it is never loaded.
        web.serve("/easylist/easyprivacy.txt", 500, "text/plain", "server error");
        web.serve("/hoshsadiq/adblock-nocoin-list/master/hosts.txt", 200, "text/plain", MINERS);
    }

    @After
    public void tearDown() {
        web.close();
    }

    /**
     * Start-up posts work to the main looper, which is drained here; the list downloads can still
     * be running afterwards, so callers wait with waitFor.
     */
    private BrowserViewController start() {
        activity = Robolectric.buildActivity(MasterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();
        return (BrowserViewController) activity.browserView.instance;
    }

    /** A tab showing the page, with the page start reported as a WebView reports it. */
    private WebView openPage(final BrowserViewController controller, final String url) {
        final BrowserTabManager tabs = controller.tabManager;
        tabs.openNewTab(url);
        ShadowLooper.idleMainLooper();
        final WebView view = tabs.getCurrentTab().getWebView();
        // Robolectric's WebView loads no pages, so the start that a WebView would report is made
        // by hand; the clients take this URL as the tab's current page.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Polls for at most 10 s. Each 20 ms round drains the main looper so that results posted back
     * from worker threads are delivered. The condition is checked before the deadline, so one that
     * turns true late still passes; otherwise the test fails with "timed out".
     */
    static void waitFor(final BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Looks the list up by URL while holding the manager's read lock, which finally releases even
     * if the lookup throws; -1 means no list of that name is loaded.
     */
    static boolean loaded(final String listUrl) {
        final FilterManager fm = FilterManager.getInstance();
        fm.lock.readLock().lock();
        try {
            return fm.filters.indexOfName(listUrl) != -1;
        } finally {
            fm.lock.readLock().unlock();
        }
    }

    /**
     * Returns the first column of the first row as text, or null when the query returns no rows.
     * The cursor is closed by try-with-resources, and numeric columns come back as text, hence
     * comparisons such as "432000".
     */
    static String row(final String sql) {
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void listsLoadAtStartAndRequestsArePopupsAreBlocked() throws Exception {
        final BrowserViewController controller = start();
        // Both downloads start with the activity and run in the background, so the test waits for
        // both before asserting.
        waitFor(() -> loaded(EASYLIST) && !MinerFilterManager.getInstance().subscriptions.items.isEmpty());

        // A3: the list was saved, its homepage and expiry (floor of 4 days) stored; the list whose
        // server failed keeps its last update time.
        assertTrue(new File(activity.getFilesDir(), "EasyList.filter").exists());
        assertEquals("https://lists.example/home", row("SELECT attribution FROM adblock_subscriptions WHERE name='EasyList'"));
        // Expires: 5 days gives 5 × 86400 s = 432000, which is above the floor, so the list's own
        // value is stored.
        assertEquals("432000", row("SELECT expireTime FROM adblock_subscriptions WHERE name='EasyList'"));
        assertEquals("0", row("SELECT lastUpdateTime FROM adblock_subscriptions WHERE name='EasyPrivacy'"));
        assertFalse(loaded("https://easylist.to/easylist/easyprivacy.txt"));

        // A1: requests the lists name get the empty response, others load.
        final WebView view = openPage(controller, PAGE);
        final WebViewClient client = shadowOf(view).getWebViewClient();
        // ad.js is blocked by the host rule and top.png by the banner wildcard; allowed.js passes
        // through the exception even though its host is blocked. story.js matches no rule, and
        // null lets the WebView load the request itself.
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, "https://ads.example.com/ad.js"));
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, "https://cdn.example.org/banner/top.png"));
        assertNull(client.shouldInterceptRequest(view, "https://ads.example.com/allowed.js"));
        assertNull(client.shouldInterceptRequest(view, "https://news.example.org/story.js"));
        // A5: the miner hosts too, and their subdomains.
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, "https://miner.example/m.js"));
        // coins.example is listed as a bare host, yet its subdomain a.coins.example is blocked
        // too.
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, "https://a.coins.example/c.js"));

        // A1: a pop-up from a page the lists name opens no window; another opens a tab.
        final BrowserChromeClient chrome = (BrowserChromeClient) shadowOf(view).getWebChromeClient();
        final int tabsBefore = controller.tabManager.tabs.size();
        // Puts the pop-up-listed host into the view as the opener page; onCreateWindow is then
        // asked for a user-gesture window, and the tab count must stay the same.
        view.loadUrl("https://popups.example.net/offer");
        assertFalse(chrome.onCreateWindow(view, false, true, Message.obtain()));
        assertEquals(tabsBefore, controller.tabManager.tabs.size());
    }

    @Test
    public void subscribeLinkAddsAndDownloadsTheList() throws Exception {
        // Served before start so the downloads the subscribe link triggers find both lists.
        web.serve("/extra.txt", 200, "text/plain", "[Adblock Plus 2.0]\n||extra-ads.example^\n");
        web.serve("/base.txt", 200, "text/plain", "[Adblock Plus 2.0]\n||base-ads.example^\n");
        final BrowserViewController controller = start();
        final WebView view = openPage(controller, PAGE);
        final WebViewClient client = shadowOf(view).getWebViewClient();

        // A link without a title is refused with a message.
        assertTrue(client.shouldOverrideUrlLoading(view, "abp:subscribe?location=https%3A%2F%2Flists.example%2Fextra.txt"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.adBlockFailedToSubscribeInvalidUrlMsg), ShadowToast.getTextOfLatestToast());

        // The list the link requires is subscribed with it.
        assertTrue(client.shouldOverrideUrlLoading(view, "abp:subscribe?location=https%3A%2F%2Flists.example%2Fextra.txt&title=Extra"
                + "&requiresLocation=https%3A%2F%2Flists.example%2Fbase.txt&requiresTitle=Base"));
        ShadowLooper.idleMainLooper();
        // The full link opens a dialog; its positive button starts the subscription of both lists.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> loaded("https://lists.example/extra.txt") && loaded("https://lists.example/base.txt"));
        // Each list is stored under the title its link gave: title for the location and
        // requiresTitle for requiresLocation.
        assertEquals("Extra", row("SELECT name FROM adblock_subscriptions WHERE url='https://lists.example/extra.txt'"));
        assertEquals("Base", row("SELECT name FROM adblock_subscriptions WHERE url='https://lists.example/base.txt'"));
        assertTrue(web.requests.contains("GET /extra.txt"));
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, "https://extra-ads.example/x.js"));
    }

    @Test
    public void savedListsUpdateOnlyAsThePolicyAllows() throws Exception {
        // A saved copy is applied at start; over the default (mobile) connection the Wi-Fi-only
        // policy does not download the expired list, the mobile policy does.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("EasyList.filter", 0)) {
            // Writes a saved copy before start, so EasyList can load from disk with no request.
            out.write(LIST.getBytes(StandardCharsets.UTF_8));
        }
        // commit() writes synchronously, so start reads the new policy.
        AdBlockSettings.store.preferences.edit().putString("adBlockFilterListUpdatePolicy", "1").commit();
        start();
        waitFor(() -> loaded(EASYLIST));
        // Under policy "1" the list came from the saved copy and LocalWeb saw no request for it.
        assertFalse(web.requests.contains("GET /easylist/easylist.txt"));

        AdBlockSettings.store.preferences.edit().putString("adBlockFilterListUpdatePolicy", "2").commit();
        // Clears the init flags and managers again, so the second start repeats the start-up
        // checks under policy "2".
        FreshProcess.reset();
        start();
        waitFor(() -> web.requests.contains("GET /easylist/easylist.txt"));
    }

    @Test
    public void elementHidingSelectorsForThePage() throws Exception {
        final BrowserViewController controller = start();
        waitFor(() -> loaded(EASYLIST));
        final WebView view = openPage(controller, PAGE);
        // The tab exposes the bridge to page scripts under this name.
        final ContentScriptBridge bridge = (ContentScriptBridge) shadowOf(view).getJavascriptInterface("ContentScriptBridge");

        // PAGE matches both the site-only .ad-box rule and the generic .sponsored rule.
        final String selectors = bridge.getElementHidingSelectors(PAGE);
        assertTrue(selectors, selectors.contains(".ad-box") && selectors.contains(".sponsored"));
        // Another page than the tab's current one gets none.
        assertEquals("[]", bridge.getElementHidingSelectors("https://other.example.org/"));

        // The page finishing injects the hiding script.
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        assertNotNull(shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().contains("getElementHidingSelectors"));
    }
}
