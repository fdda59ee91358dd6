/*
 * Runs downloads through ServiceRun against a local server and checks the downloads screen of
 * MasterActivity: the row menu offering pause, resume, restart and remove per state, and the
 * banner texts for power saving, connection and battery. row() lays out the RecyclerView and finds
 * a row by its shown name, action() opens that row's popup menu and clicks or dismisses, and
 * item() finds a store entry by name. Servers built with a CountDownLatch are released by the test
 * only after the states it checks have been reached.
 */
package valnonix.apps.vd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.download.DownloadTask;
import app.lists.DownloadAdapter;
import app.tutorial.DownloadStatusStrings;
import model.DownloadItem;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/** D6: the downloads list, its row actions and its banners. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    /**
     * Idles the main looper so pending list updates are applied, then measures and lays out the
     * list at 1080x4000 so its rows exist as child views; returns null when no row shows that
     * name, which the test uses to prove a row was removed.
     */
    private static DownloadAdapter.DownloadViewHolder row(final MasterActivity activity,
                                                          final String name) {
        ShadowLooper.idleMainLooper();
        final RecyclerView list = activity.findViewById(R.id.downloadList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            final RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof DownloadAdapter.DownloadViewHolder
                    && name.equals(((DownloadAdapter.DownloadViewHolder) holder).nameView.getText()
                    .toString())) {
                return (DownloadAdapter.DownloadViewHolder) holder;
            }
        }
        return null;
    }

    /** Opens the row's menu and clicks the action; false when the menu hides it. */
    private static boolean action(final DownloadAdapter.DownloadViewHolder row, final int id) {
        // The click opens the popup; the button's listener is the adapter's DownloadActionsMenu,
        // whose popup window holds the action buttons.
        row.moreActionsButton.performClick();
        final DownloadAdapter.DownloadActionsMenu menu = (DownloadAdapter.DownloadActionsMenu)
                shadowOf(row.moreActionsButton).getOnClickListener();
        final View button = menu.popupWindow.getContentView().findViewById(id);
        final boolean shown = button.getVisibility() == View.VISIBLE;
        if (shown) {
            button.performClick();
        } else {
            // A hidden action is not clicked, and the popup is dismissed so it does not stay open
            // before the next call opens it again.
            menu.popupWindow.dismiss();
        }
        return shown;
    }

    /**
     * Returns the first store entry with that name, or null once it has left the store.
     */
    private static DownloadItem item(final ServiceRun run, final String name) {
        for (final DownloadItem item : run.service.downloadStore.getAll()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void pauseResumeRestartAndRemoveFromTheRowMenu() throws Exception {
        final ServiceRun run = new ServiceRun();
        // A 1.5 MiB film served through ranged() with the gate, which the test opens only after
        // pausing it.
        final byte[] film = ServiceRun.data(1536 * 1024, 11);
        final byte[] late = ServiceRun.data(90_000, 12);
        final CountDownLatch gate = new CountDownLatch(1);
        final AtomicBoolean lateIsUp = new AtomicBoolean();
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/film.mp4", ServiceRun.ranged(film, new ArrayList<>(), 64 * 1024, gate));
            // late.mp4 answers 404 with an empty body until lateIsUp is set, then 200 with its
            // bytes, so the same URL first fails and later succeeds on restart.
            web.serve("/late.mp4", exchange -> LocalWeb.send(exchange, lateIsUp.get() ? 200 : 404,
                    "video/mp4", lateIsUp.get() ? late : new byte[0]));
            web.serve("/gone.mp4", 404, "text/html", "");
            final MasterActivity activity = AddDownloadTest.downloadsView();
            // a dialog-like screen on top pauses and resumes the list twice without stopping it
            for (int i = 0; i < 2; i++) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
            }
            final File film1 = run.file("film.mp4");
            run.start("http://list.example.com/late.mp4", run.file("late.mp4"));
            run.start("http://list.example.com/gone.mp4", run.file("gone.mp4"));
            // Both failing downloads are started and waited on first, so their rows are already
            // failed before the film starts.
            run.until(() -> item(run, "late.mp4").isFailed() && item(run, "gone.mp4").isFailed(),
                    10000);
            run.start("http://list.example.com/film.mp4", film1);
            run.until(() -> item(run, "film.mp4").downloaded > 0, 10000);

            // a running row can pause, not resume or restart
            assertFalse(action(row(activity, "film.mp4"), R.id.resumeButton));
            assertFalse(action(row(activity, "film.mp4"), R.id.restartButton));
            final DownloadTask task = run.service.getActiveDownload(item(run, "film.mp4").id);
            assertTrue(action(row(activity, "film.mp4"), R.id.pauseButton));
            // Paused means status 2, the worker thread ended and nothing left to deliver; only
            // then is the row's state text checked.
            run.until(() -> item(run, "film.mp4").status == 2 && !task.workerThread.isAlive()
                    && run.deliver() == 0, 10000);
            assertEquals(DownloadStatusStrings.statusPaused,
                    row(activity, "film.mp4").stateText.getText().toString());
            // Opening the gate lets the resumed film finish.
            gate.countDown();
            assertTrue(action(row(activity, "film.mp4"), R.id.resumeButton));

            // a failed row restarts; the server has the file now
            lateIsUp.set(true);
            assertTrue(action(row(activity, "late.mp4"), R.id.restartButton));
            // Remove is offered on a failed row; afterwards its row must be gone from the list.
            assertTrue(action(row(activity, "gone.mp4"), R.id.removeButton));
            final File late1 = run.file("late.mp4");
            // All three must leave the store: film and late by finishing, gone by removal; the
            // finished files must then equal the served bytes.
            run.until(() -> item(run, "film.mp4") == null && item(run, "late.mp4") == null
                    && item(run, "gone.mp4") == null, 10000);
            assertArrayEquals(film, Files.readAllBytes(film1.toPath()));
            assertArrayEquals(late, Files.readAllBytes(late1.toPath()));
            ShadowLooper.idleMainLooper();
            assertNull(row(activity, "gone.mp4"));
            // With no rows left, the empty view is shown.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadEmptyView).getVisibility());
        }
    }

    /**
     * Runs queued main-thread work, then advances the looper clock by 1100 ms so delayed banner
     * updates run; returns the message text, or null when the container is hidden.
     */
    private static String banner(final MasterActivity activity, final int container) {
        ShadowLooper.idleMainLooper();
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        final View view = activity.findViewById(container);
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) view.findViewById(R.id.messageText)).getText().toString();
    }

    @Test
    public void bannersTellPowerSavingConnectionAndBattery() throws Exception {
        final ServiceRun run = new ServiceRun();
        final CountDownLatch gate = new CountDownLatch(1);
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/slow.bin", ServiceRun.ranged(ServiceRun.data(400_000, 13), new ArrayList<>(),
                    16 * 1024, gate));
            final MasterActivity activity = AddDownloadTest.downloadsView();
            // Before any download only the power-saving message shows, and the error banner is
            // hidden.
            assertEquals(activity.getString(R.string.powerSavingOnMsg),
                    banner(activity, R.id.messageContainer));
            assertNull(banner(activity, R.id.errorMessageContainer));

            run.start("http://banner.example.com/slow.bin", run.file("slow.bin"));
            run.until(() -> item(run, "slow.bin").downloaded > 0, 10000);
            // With a download running the error banner shows downloadsWithConnectionLostMsg;
            // turning Wi-Fi off changes it to noConnectionMsg.
            assertEquals(activity.getString(R.string.downloadsWithConnectionLostMsg),
                    banner(activity, R.id.errorMessageContainer));
            run.wifi(false);
            assertEquals(activity.getString(R.string.noConnectionMsg),
                    banner(activity, R.id.errorMessageContainer));
            run.wifi(true);
            gate.countDown();
            // With Wi-Fi back and the gate open, the download finishes and leaves the store before
            // the battery is changed.
            run.until(() -> item(run, "slow.bin") == null, 10000);

            // low battery, not charging: a new download waits with 2005
            ServiceRun.battery(run.app, 5, false);
            // The same URL is saved as slow2.bin so the new entry is told apart from the finished
            // one.
            run.start("http://banner.example.com/slow.bin", run.file("slow2.bin"));
            run.until(() -> item(run, "slow2.bin") != null && item(run, "slow2.bin").isFailed(), 5000);
            // The test expects error code 2005 and the batteryLowMsg banner for this case.
            assertEquals(2005, item(run, "slow2.bin").errorCode);
            assertEquals(activity.getString(R.string.batteryLowMsg),
                    banner(activity, R.id.errorMessageContainer));
        }
    }
}
