/*
 * Checks when MasterActivity shows the rate-us and go-pro sheets on launcher starts. Each prompt
 * keeps its state in its own preferences file, RateUs or GoProPrompt. The tests preset the
 * finished-download count and the last shown time there and fake the install age. They then start
 * the activity and check whether the latest dialog is still showing.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import ratingbar.RatingBarView;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.FeedBackActivity;
import valnonix.apps.vd.activity.MasterActivity;

/** S6: the rate-us and go-pro prompts after enough finished downloads and days. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    private static SharedPreferences prefs(final String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** What the download service counts for each finished download. */
    private static void finishedDownloads(final String file, final int count) {
        // Apply is enough here, because the same process reads the updated value from memory.
        prefs(file).edit().putInt("POSITIVE_ACTION_COUNT_KEY", count).apply();
    }

    /**
     * Sets firstInstallTime to now minus the given days; 31 days, for example, is 2,678,400,000 ms
     * back.
     */
    private static void installedDaysAgo(final int days) {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    private static Dialog shownDialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one has been
        // dismissed, so sheets closed earlier don't count.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(final Dialog dialog, final int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rateUsAfterAFinishedDownload() {
        installedDaysAgo(1);
        MasterActivity activity = ShellStart.start(ShellStart.launch()).get();
        assertNull(shownDialog());

        // one finished download: the next drawer action asks for a rating first
        finishedDownloads("RateUs", 1);
        // The drawer action still switches to the file view, and the sheet appears over it.
        ShellStart.click(activity, R.string.initEntryFiles);
        assertSame(activity.fileView, activity.currentView);
        Dialog sheet = shownDialog();
        assertEquals(activity.getString(R.string.rateUsDialogFirstShowTitle), text(sheet, R.id.ratingTitle));
        // Later closes the sheet, and a start within 14 days shows nothing.
        sheet.findViewById(R.id.ratingLaterButton).performClick();
        assertFalse(sheet.isShowing());

        // within 14 days it stays away
        activity = ShellStart.start(ShellStart.launch()).get();
        assertNull(shownDialog());

        // after them it comes back with the plain title, and Rate opens the store page
        prefs("RateUs").edit().putLong("LAST_SHOWN_TIME_KEY",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).apply();
        // LAST_SHOWN_TIME_KEY was set 15 days back, past the 14-day gap, so the sheet returns with
        // the plain title.
        activity = ShellStart.start(ShellStart.launch()).get();
        sheet = shownDialog();
        assertEquals(activity.getString(R.string.rateUsDialogTitle), text(sheet, R.id.ratingTitle));
        // Rate with the bar left as it is opens this package's store page and marks the rating as
        // given; after that, no start shows the sheet.
        sheet.findViewById(R.id.ratingRateButton).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs("RateUs").getBoolean("WAS_RATING_GIVEN_KEY", false));
        activity = ShellStart.start(ShellStart.launch()).get();
        assertNull(shownDialog());
    }

    @Test
    public void lowFirstRatingOpensFeedback() {
        installedDaysAgo(1);
        finishedDownloads("RateUs", 1);
        final MasterActivity activity = ShellStart.start(ShellStart.launch()).get();
        final Dialog sheet = shownDialog();
        ((RatingBarView) sheet.findViewById(R.id.ratingBar)).setRating(2f, true);
        // With 2 stars on the bar, Rate starts FeedBackActivity instead of the store page.
        sheet.findViewById(R.id.ratingRateButton).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goProAfterThreeDownloadsAndThirtyDays() {
        finishedDownloads("GoProPrompt", 3);
        installedDaysAgo(10);
        ShellStart.start(ShellStart.launch());
        // Three downloads but only ten days since install: no sheet.
        assertNull(shownDialog());

        installedDaysAgo(31);
        finishedDownloads("GoProPrompt", 2);
        ShellStart.start(ShellStart.launch());
        // Thirty-one days but only two downloads: still none, because both limits must be met.
        assertNull(shownDialog());

        finishedDownloads("GoProPrompt", 3);
        final MasterActivity activity = ShellStart.start(ShellStart.launch()).get();
        final Dialog sheet = shownDialog();
        // Three downloads and 31 days bring up the go-pro sheet; its positive button opens the pro
        // app's store page and closes the sheet.
        assertEquals(activity.getString(R.string.goProDialogTitle), text(sheet, R.id.title));
        sheet.findViewById(R.id.positiveButton).performClick();
        assertEquals(Uri.parse("market://details?id=valnonix.apps.vd.pro"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(sheet.isShowing());

        // "never" keeps it away for good
        prefs("GoProPrompt").edit().putLong("LAST_SHOWN_TIME_KEY", 0).apply();
        // Resetting LAST_SHOWN_TIME_KEY to 0 lets the sheet show again on this start, so its never
        // button can be pressed.
        ShellStart.start(ShellStart.launch());
        shownDialog().findViewById(R.id.neverButton).performClick();
        ShellStart.start(ShellStart.launch());
        // After never, a start with the same counts and age shows nothing.
        assertNull(shownDialog());
    }
}
