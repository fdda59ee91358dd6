/*
 * Checks downloads the service pauses and resumes on its own. Each of the first two tests starts a
 * download against a LocalWeb server, waits for progress, then switches wifi or battery through
 * ServiceRun, waits until the task's worker thread has ended and its results are delivered, and
 * checks the row's error code and the pending JobScheduler job meant to resume it. The gate latch
 * passed to the ranged responder is released only after those checks, and the resumed download
 * must then complete. The last test leaves a running row from one ServiceRun and expects a second
 * one to finish it when the app comes to the foreground.
 */
package valnonix.apps.vd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.download.DownloadTask;
import model.DownloadItem;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.downloadmanager.job.OnBatteryChargedJob;
import valnonix.apps.vd.downloadmanager.job.OnConnectionAvailableJob;
import valnonix.apps.vd.testing.LocalWeb;
import writer.DatabaseWriter;

/** D7: what the service does on its own: network, battery, a new process, the foreground. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRulesTest {

    /**
     * Finds the row by name in downloadStore, or null once it is gone, which the tests use to see
     * that a finished download left the store.
     */
    private static DownloadItem item(final ServiceRun run, final String name) {
        for (final DownloadItem item : run.service.downloadStore.getAll()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the pending job with that id, or null, in which case the test's next call on it
     * throws NullPointerException.
     */
    private static JobInfo job(final ServiceRun run, final int id) {
        for (final JobInfo job : run.app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getId() == id) {
                return job;
            }
        }
        return null;
    }

    /** Waits until the task that ran the item has ended and reported. */
    private static void ended(final ServiceRun run, final DownloadTask task) throws Exception {
        // Both must hold in the same poll: the worker thread is dead and a deliver call finds
        // nothing left to report.
        run.until(() -> !task.workerThread.isAlive() && run.deliver() == 0, 10000);
    }

    @Test
    public void lostConnectionPausesAndItsReturnResumes() throws Exception {
        final ServiceRun run = new ServiceRun();
        // 1536 * 1024 is 1,572,864 bytes, enough that the download is still running when the
        // network is cut.
        final byte[] data = ServiceRun.data(1536 * 1024, 21);
        final CountDownLatch gate = new CountDownLatch(1);
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/net.bin", ServiceRun.ranged(data, new ArrayList<>(), 64 * 1024, gate));
            final File file = run.file("net.bin");
            run.start("http://net.example.com/net.bin", file);
            // Waiting for downloaded > 0 makes sure the task is running before its DownloadTask is
            // fetched.
            run.until(() -> item(run, "net.bin").downloaded > 0, 10000);
            // the service runs in the foreground with its own notification
            assertEquals(500, shadowOf(run.service).getLastForegroundNotificationId());
            assertEquals(run.app.getString(R.string.notificationDownloadServiceText),
                    shadowOf(run.service).getLastForegroundNotification().extras
                            .getString(Notification.EXTRA_TITLE));
            final DownloadTask task = run.service.getActiveDownload(item(run, "net.bin").id);

            run.wifi(false);
            // The connectivity change is announced by broadcast after the wifi state is switched
            // off.
            run.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            ended(run, task);
            // The row stays in the store with error code 2004, and the connection job waits for an
            // unmetered network.
            assertEquals(2004, item(run, "net.bin").errorCode);
            assertEquals(JobInfo.NETWORK_TYPE_UNMETERED,
                    job(run, OnConnectionAvailableJob.JOB_ID).getNetworkType());

            gate.countDown();
            run.wifi(true);
            run.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // With the gate open and wifi back, the download resumes and its row is removed when
            // done, so item returns null.
            run.until(() -> item(run, "net.bin") == null, 10000);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void lowBatteryPausesAndChargingResumes() throws Exception {
        final ServiceRun run = new ServiceRun();
        final byte[] data = ServiceRun.data(1536 * 1024, 22);
        final CountDownLatch gate = new CountDownLatch(1);
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/power.bin", ServiceRun.ranged(data, new ArrayList<>(), 64 * 1024, gate));
            final File file = run.file("power.bin");
            run.start("http://power.example.com/power.bin", file);
            run.until(() -> item(run, "power.bin").downloaded > 0, 10000);
            final DownloadTask task = run.service.getActiveDownload(item(run, "power.bin").id);

            // Level 4 while not charging must end the task with error code 2005 and leave a job
            // that requires charging.
            ServiceRun.battery(run.app, 4, false);
            ended(run, task);
            assertEquals(2005, item(run, "power.bin").errorCode);
            assertTrue(job(run, OnBatteryChargedJob.JOB_ID).isRequireCharging());

            gate.countDown();
            ServiceRun.battery(run.app, 4, true);
            // The power broadcast follows the switch to charging, so the battery state already
            // reads as charging when it arrives.
            run.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            run.until(() -> item(run, "power.bin") == null, 10000);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void downloadCutOffWithItsProcessRestartsAtTheNextStart() throws Exception {
        final ServiceRun before = new ServiceRun();
        final byte[] data = ServiceRun.data(300_000, 23);
        try (LocalWeb web = new LocalWeb()) {
            web.serveFile("/again.bin", "application/octet-stream", data, true);
            // the last process had started the download when it ended: its row says running
            final File file = before.file("again.bin");
            final DownloadItem left = new DownloadItem(file.getPath(),
                    new HttpRequest("http://restore.example.com/again.bin"));
            // The row is inserted and set to status 1 directly, without the service starting it,
            // to leave what a process cut off mid-download leaves.
            before.service.downloadStore.insert(left);
            before.service.downloadStore.setStatus(left.id, 1);
            // The DatabaseWriter queue must drain so the row is written before the second
            // ServiceRun reads the store.
            before.until(() -> DatabaseWriter.getInstance().queueSize() == 0, 5000);

            final ServiceRun run = new ServiceRun();
            // The new run still sees the row at status 1.
            assertEquals(1, item(run, "again.bin").status);
            ((MyApplication) run.app).onForeground();
            run.until(() -> item(run, "again.bin") == null, 10000);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        }
    }
}
