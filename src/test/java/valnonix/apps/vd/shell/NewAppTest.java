/*
 * Checks the new-app link notice by starting MasterActivity again and again against a local web
 * server. The server only sees the app's request after start returns, so the helpers poll with a
 * ten-second deadline. The app's state lives in the NewAppNotification shared preferences. The
 * tests read and rewrite NEW_APP_URL_KEY and LAST_FETCH_TIME_KEY there to step through the
 * schedule, and they fake the install age through the package manager shadow.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/** S5: the new-app notice: the link is fetched when due, then offered in the drawer and a dialog. */
@RunWith(RobolectricTestRunner.class)
public class NewAppTest {
    /**
     * Path the app is expected to request; both tests register their answer under it.
     */
    private static final String PATH = "/notification/new_version_vd";
    /**
     * The server sends this link with a trailing newline, and the test expects the stored value to
     * equal it without the newline, so the app must strip it.
     */
    private static final String NEW_APP = "market://details?id=valnonix.apps.vd2";

    /**
     * Opens the preferences file, in private mode, whose keys the tests expect the app to write,
     * so they can read and preset them.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("NewAppNotification", 0);
    }

    /**
     * Backdates firstInstallTime on the shadowed package info so the app sees the given install
     * age. For example, 4 days sets it to now minus 345,600,000 ms.
     */
    private static void installedDaysAgo(final int days) {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Polls every 20 ms for up to ten seconds until the server has seen count requests, then
     * asserts the exact count. A slow fetch therefore fails on the mismatch instead of hanging,
     * and an extra request fails too.
     */
    private static void waitForRequests(final LocalWeb web, final int count) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (web.requests.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(count, web.requests.size());
    }

    /**
     * Waits up to ten seconds for the link to appear in preferences, idling the main looper on
     * each turn so work posted there can run. It asserts nothing and leaves the check to the
     * caller.
     */
    private static void waitForUrl() throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!prefs().contains("NEW_APP_URL_KEY") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void fetchedLinkShowsRowAndDialog() throws Exception {
        // Try-with-resources closes the local server even when an assertion fails.
        try (LocalWeb web = new LocalWeb()) {
            web.serve(PATH, 200, "text/plain", NEW_APP + "\n");
            // too early after the install: nothing is asked
            installedDaysAgo(1);
            MasterActivity activity = ShellStart.start(ShellStart.launch()).get();
            // The pause gives any fetch time to reach the server before the test checks that none
            // was made.
            Thread.sleep(200);
            assertTrue(web.requests.isEmpty());
            assertNull(ShellStart.row(activity, R.string.initEntryNewAppAvailable));

            // Four days is past the wait that one day did not reach, so this start is expected to
            // fetch.
            installedDaysAgo(4);
            ShellStart.start(ShellStart.launch());
            waitForRequests(web, 1);
            waitForUrl();
            assertEquals(NEW_APP, prefs().getString("NEW_APP_URL_KEY", null));

            // the next start offers it in a dialog and a drawer row, and shares it
            activity = ShellStart.start(ShellStart.launch()).get();
            // The stored link is offered as soon as this start finishes, and the latest shown
            // dialog is taken to be the notice.
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.newAppAvailableDialogTitle),
                    ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            // The positive button should start a view of the link and close the dialog; idling
            // first lets the click's posted work finish.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Uri.parse(NEW_APP), shadowOf(activity).getNextStartedActivity().getData());
            assertFalse(dialog.isShowing());

            ShellStart.click(activity, R.string.initEntryNewAppAvailable);
            assertEquals(Uri.parse(NEW_APP), shadowOf(activity).getNextStartedActivity().getData());
            // Share wraps a send intent, so the link is read from the started intent's
            // EXTRA_INTENT and then from that intent's EXTRA_TEXT.
            activity.findViewById(R.id.mainMenuShareButton).performClick();
            assertEquals(NEW_APP, ((android.content.Intent) shadowOf(activity).getNextStartedActivity()
                    .getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                    .getStringExtra(android.content.Intent.EXTRA_TEXT));

            // the dialog waits a week; the stored link is not fetched again
            final int before = ShadowDialog.getShownDialogs().size();
            ShellStart.start(ShellStart.launch());
            // No new dialog appears, and the count stays at the single request made by the second
            // start.
            assertEquals(before, ShadowDialog.getShownDialogs().size());
            assertEquals(1, web.requests.size());
        }
    }

    @Test
    public void serverErrorStoresNothingAndWaitsADay() throws Exception {
        try (LocalWeb web = new LocalWeb()) {
            // These mutable holders let the handler's status and body change between starts
            // without registering the path again.
            final String[] answer = {"500", "down"};
            // The handler reads answer at request time and parses the status anew on each request.
            web.serve(PATH, exchange -> LocalWeb.send(exchange, Integer.parseInt(answer[0]), "text/plain",
                    answer[1].getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            installedDaysAgo(4);
            ShellStart.start(ShellStart.launch());
            waitForRequests(web, 1);
            // Sleeping and then idling lets the handling of the 500 answer finish before the test
            // checks that nothing was stored.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertFalse(prefs().contains("NEW_APP_URL_KEY"));

            // not again the same day
            answer[0] = "200";
            // A good status with a body that is no link; it is only served if the app asks again.
            answer[1] = "not a link";
            MasterActivity activity = ShellStart.start(ShellStart.launch()).get();
            Thread.sleep(200);
            // Still one request, because the failed fetch counts as this day's try.
            assertEquals(1, web.requests.size());

            // a day later it asks again; an answer that is no link is not kept
            prefs().edit().putLong("LAST_FETCH_TIME_KEY",
                    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) - 1000).apply();
            // LAST_FETCH_TIME_KEY was set back one day plus a second, so this start is past the
            // daily wait and asks again.
            activity = ShellStart.start(ShellStart.launch()).get();
            waitForRequests(web, 2);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            // The body that is no link is rejected. The drawer still builds, since the Downloads
            // row is present, but it has no new-app row.
            assertFalse(prefs().contains("NEW_APP_URL_KEY"));
            assertNotNull(ShellStart.row(activity, R.string.initEntryDownloads));
            assertNull(ShellStart.row(activity, R.string.initEntryNewAppAvailable));
        }
    }
}
