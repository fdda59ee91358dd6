/*
 * Walks the ad block settings screens the way a user taps them, under Robolectric. Each step
 * builds the activity that the previous screen's intent names, and then checks the effect on the
 * filters, the database or the files. LocalWeb serves the lists, and EasyPrivacy answers 503 until
 * privacyUp is set, so one test can see a failed download and then a successful manual update.
 * Fixtures and the waitFor, loaded and row helpers come from AdBlockJobsTest.
 */
package valnonix.apps.vd.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.EASYLIST;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.LIST;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.MINERS;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.PAGE;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.loaded;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.row;
import static valnonix.apps.vd.adblock.AdBlockJobsTest.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.adblock.AdBlockStats;
import app.webview.BrowserWebViewClient;
import browser.view.BrowserViewController;
import filters.MinerFilterManager;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsForFiltersActivity;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsForWhiteListActivity;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/**
 * A4 whitelisting a site from the browser menu, and A6 the three ad block settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockSettingsTest {
    private LocalWeb web;
    /**
     * Set on the test thread and read in the request handler, which may run on another thread;
     * volatile makes the change visible there.
     */
    private volatile boolean privacyUp;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        web = new LocalWeb();
        web.serve("/easylist/easylist.txt", 200, "text/plain", LIST);
        web.serve("/easylist/easyprivacy.txt", exchange -> {
            final byte[] body = "[Adblock Plus 2.0]\n||tracker.example^\n".getBytes(StandardCharsets.UTF_8);
            // The list server fails until it is back up.
            exchange.sendResponseHeaders(privacyUp ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.serve("/hoshsadiq/adblock-nocoin-list/master/hosts.txt", 200, "text/plain", MINERS);
    }

    @After
    public void tearDown() {
        web.close();
    }

    private static PreferenceFragmentCompat fragment(final AdBlockSettingsActivity activity) {
        // The settings screen hosts its preference fragment in settingsContentFrame.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settingsContentFrame);
    }

    /**
     * A start can be recorded on the activity or on the application depending on the context it
     * went through, so both are checked. Each call consumes the intent it returns.
     */
    private static Intent started(final Activity activity) {
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(final RecyclerView list, final int position, final int id) {
        // A RecyclerView binds no rows until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // Drains the main looper so that work posted by the click runs before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void whitelistedSiteIsNotFiltered() throws Exception {
        final MasterActivity master = Robolectric.buildActivity(MasterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        final BrowserViewController controller = (BrowserViewController) master.browserView.instance;
        // The list must be loaded first, or the ad would pass for lack of rules rather than
        // because of the whitelist.
        waitFor(() -> loaded(EASYLIST));
        controller.tabManager.openNewTab(PAGE);
        ShadowLooper.idleMainLooper();
        final WebView view = controller.tabManager.getCurrentTab().getWebView();
        final WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, PAGE, null);
        final String ad = "https://ads.example.com/ad.js";
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, ad));

        // Browser menu "Ad block" -> settings -> whitelist -> add: the page's host is offered.
        controller.handleMenuAction(R.id.adBlock);
        final AdBlockSettingsActivity settings = Robolectric.buildActivity(AdBlockSettingsActivity.class, started(master)).setup().get();
        fragment(settings).findPreference("adBlockWhiteList").performClick();
        final ActivityController<AdBlockSettingsForWhiteListActivity> whitelist =
                Robolectric.buildActivity(AdBlockSettingsForWhiteListActivity.class, started(settings)).setup();
        whitelist.get().findViewById(R.id.addButton).performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final EditText host = dialog.findViewById(R.id.hostEdit);
        // The add dialog is filled in with the host of the tab's current page.
        assertEquals("news.example.org", host.getText().toString());

        // A name without a dot is refused.
        host.setText("localhost");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(master.getString(R.string.adBlockWhiteInvalidHostNameMessage),
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.hostInputLayout)).getError()));
        host.setText("news.example.org");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The adapter updates at once, while the database row is written in the background and has
        // to be polled.
        assertEquals(1, whitelist.get().adapter.getItemCount());
        waitFor(() -> "news.example.org".equals(row("SELECT hostname FROM adblock_whitelist")));

        // Leaving the screen tells the open tabs; the whitelisted page is not filtered.
        whitelist.pause().stop();
        // Stopping the whitelist screen is what tells the open tabs, so the ad is only allowed
        // after this.
        ShadowLooper.idleMainLooper();
        assertNull(client.shouldInterceptRequest(view, ad));

        // Removed again from the list, the page is filtered again.
        whitelist.start().resume();
        click(whitelist.get().hostList, 0, R.id.removeHostButton);
        // The empty view is shown once the last host is removed, and the ad is blocked again
        // without stopping the screen.
        assertTrue(whitelist.get().emptyView.isShown());
        assertSame(BrowserWebViewClient.EMPTY_RESPONSE, client.shouldInterceptRequest(view, ad));
    }

    @Test
    public void threeAdBlockScreens() throws Exception {
        final AdBlockSettingsActivity settings = Robolectric.buildActivity(AdBlockSettingsActivity.class).setup().get();
        final PreferenceFragmentCompat prefs = fragment(settings);
        // Gives the test access to the active filter through stats.filter.matches(url, page).
        final AdBlockStats stats = new AdBlockStats();

        // Switching ad block off and on again: with no list loaded yet, turning on loads them.
        prefs.findPreference("adBlockEnable").performClick();
        // The first click turns ad blocking off; the second turns it on again. With no list
        // loaded, that starts both downloads.
        assertFalse(prefs.getPreferenceManager().getSharedPreferences().getBoolean("adBlockEnable", true));
        prefs.findPreference("adBlockEnable").performClick();
        // EasyPrivacy is only required to have been requested; with privacyUp still false, that
        // download fails.
        waitFor(() -> loaded(EASYLIST) && web.requests.contains("GET /easylist/easyprivacy.txt"));
        assertTrue(stats.filter.matches("https://ads.example.com/ad.js", PAGE));

        // Miner blocking off warns; on again loads the miner hosts.
        prefs.findPreference("minerBlockEnable").performClick();
        ShadowLooper.idleMainLooper();
        // Turning miner blocking off shows this warning.
        final AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.minerBlockDisableWarningDialogSummary),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        prefs.findPreference("minerBlockEnable").performClick();
        // The rule line for miner.example is stored as the bare host miner.example.
        waitFor(() -> MinerFilterManager.getInstance().subscriptions.items.contains("miner.example"));

        // "Update now" without a connection says so.
        final ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network, the update does not start and a toast says so.
        shadowOf(cm).setActiveNetworkInfo(null);
        prefs.findPreference("adBlockFilterListUpdate").performClick();
        assertEquals(settings.getString(R.string.adBlockFilterListManualUpdateNoConnectionMsg), ShadowToast.getTextOfLatestToast());
        // With mobile data allowed by the policy, it fetches the list that failed before.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        final androidx.preference.ListPreference policy = prefs.findPreference("adBlockFilterListUpdatePolicy");
        // Applies the value as a user's choice would: the change listener runs first and can veto
        // it, and only then is the value stored.
        if (policy.callChangeListener("2")) {
            policy.setValue("2");
        }
        // From here on, EasyPrivacy answers 200.
        privacyUp = true;
        prefs.findPreference("adBlockFilterListUpdate").performClick();
        assertEquals(settings.getString(R.string.adBlockFilterListManualUpdateScheduledUpdateMsg), ShadowToast.getTextOfLatestToast());
        // The manual update now loads the list that failed at start.
        waitFor(() -> loaded("https://easylist.to/easylist/easyprivacy.txt"));

        // The lists screen: both lists shown; removing one deletes it when the screen stops.
        prefs.findPreference("adBlockFilterListManage").performClick();
        final ActivityController<AdBlockSettingsForFiltersActivity> lists =
                Robolectric.buildActivity(AdBlockSettingsForFiltersActivity.class, started(settings)).setup();
        assertEquals(2, lists.get().adapter.getItemCount());
        final RecyclerView list = lists.get().filterList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 0 is read only after layout, and it shows EasyList.
        assertEquals("EasyList", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filterName)).getText().toString());
        click(list, 0, R.id.removeFilterButton);
        // The adapter drops the row at once; deleting the list waits until the screen stops.
        assertEquals(1, lists.get().adapter.getItemCount());
        lists.pause().stop();
        // Waits for both effects of the stop: the list is unloaded and its row is deleted.
        waitFor(() -> !loaded(EASYLIST) && row("SELECT name FROM adblock_subscriptions WHERE name='EasyList'") == null);
        assertEquals("EasyPrivacy", row("SELECT name FROM adblock_subscriptions"));
        assertFalse(new File(settings.getFilesDir(), "EasyList.filter").exists());
        // The ads rule left with EasyList, while EasyPrivacy's tracker rule still matches.
        assertFalse(stats.filter.matches("https://ads.example.com/ad.js", PAGE));
        assertTrue(stats.filter.matches("https://tracker.example/t.js", PAGE));
    }
}
