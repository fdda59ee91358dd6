/*
 * Drives DownloadService through ServiceRun, with a fresh run per test, against local servers, and
 * checks files on disk, Range requests, store entries and notifications. item() finds a store
 * entry by file path and returns null after it leaves the store. sorted() orders logged Range
 * headers by their start offset, parsed by start(), since parts are fetched concurrently and
 * logged in any order. The tests cover multi-part and single-connection downloads, pause and
 * resume of a multi-part one, and failure on 404 and 503.
 */
package valnonix.apps.vd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.download.DownloadTask;
import app.tutorial.DownloadErrorMessages;
import model.DownloadItem;
import request.DownloadRequest;
import valnonix.apps.vd.R;
import valnonix.apps.vd.testing.LocalWeb;

/** D2: a plain file through DownloadService, from the start request to the file on disk. */
@RunWith(RobolectricTestRunner.class)
public class PlainDownloadTest {
    private ServiceRun run;

    @Before
    public void setUp() {
        run = new ServiceRun();
    }

    private DownloadItem item(final String path) {
        for (final DownloadItem item : run.service.downloadStore.getAll()) {
            if (item.filePath.equals(path)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void rangedAndSingleConnectionFilesArriveWholeWithNotifications() throws Exception {
        // 3 << 20 is 3 MiB (3145728 bytes); plain is 1.5 MiB.
        final byte[] big = ServiceRun.data(3 << 20, 1);
        final byte[] plain = ServiceRun.data(1536 * 1024, 2);
        final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        try (LocalWeb web = new LocalWeb()) {
            // A latch already at zero never holds a response back.
            web.serve("/media/big.bin", ServiceRun.ranged(big, ranges, Integer.MAX_VALUE, new CountDownLatch(0)));
            web.serveFile("/media/plain.bin", "application/octet-stream", plain, false);
            // a name without an extension takes the one of its Content-Type
            web.serveFile("/media/clip", "video/mp4", plain, false);
            final File bigFile = run.file("big.bin");
            final File plainFile = run.file("plain.bin");
            final File clipFile = run.file("clip");
            run.start("http://files.example.com/media/big.bin", bigFile);
            run.start("http://files.example.com/media/plain.bin", plainFile);
            run.start("http://files.example.com/media/clip", clipFile);
            // deliver() runs pending work so the store entries and the progress notification exist
            // before they are read.
            run.deliver();
            final long bigId = item(bigFile.getPath()).id;
            final long plainId = item(plainFile.getPath()).id;
            // The progress notification is expected under id + 1000 while running; after
            // completion that id is cleared and the final one is under id + 2000.
            final Notification progress = run.notification((int) bigId + 1000);
            assertNotNull(progress);
            assertEquals("big.bin", progress.extras.getString(Notification.EXTRA_TITLE));

            run.until(() -> run.service.downloadStore.getAll().isEmpty(), 15000);
            assertArrayEquals(big, Files.readAllBytes(bigFile.toPath()));
            assertArrayEquals(plain, Files.readAllBytes(plainFile.toPath()));
            // The file was saved as clip.mp4, its extension taken from the video/mp4 type.
            assertArrayEquals(plain, Files.readAllBytes(run.file("clip.mp4").toPath()));
            // three 1 MiB parts after the 0-0 probe; the other server allows one connection
            assertEquals(List.of("bytes=0-0", "bytes=0-1048575", "bytes=1048576-2097151",
                    "bytes=2097152-3145727"), sorted(ranges));
            assertEquals(null, run.notification((int) bigId + 1000));
            assertEquals("big.bin", run.notification((int) bigId + 2000).extras
                    .getString(Notification.EXTRA_TITLE));
            assertEquals("plain.bin", run.notification((int) plainId + 2000).extras
                    .getString(Notification.EXTRA_TITLE));
        }
    }

    private static List<String> sorted(final List<String> ranges) {
        // Sorts a copy so the logged list itself is left as recorded.
        final List<String> copy = new ArrayList<>(ranges);
        copy.sort((a, b) -> Long.compare(start(a), start(b)));
        return copy;
    }

    private static long start(final String range) {
        // The header starts with "bytes=", six characters, so the start is the digits before the
        // first '-': "bytes=1048576-2097151" gives 1048576.
        return Long.parseLong(range.substring(6, range.indexOf('-')));
    }

    @Test
    public void pausedDownloadResumesWhereItsPartsStopped() throws Exception {
        final byte[] big = ServiceRun.data(3 << 20, 3);
        final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch gate = new CountDownLatch(1);
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/big.bin", ServiceRun.ranged(big, ranges, 256 * 1024, gate));
            final File file = run.file("big.bin");
            run.start("http://files.example.com/big.bin", file);
            // Waits for at least 786432 bytes (three times 256 KiB) so the pause comes after real
            // progress.
            run.until(() -> item(file.getPath()).downloaded >= 3 * 256 * 1024, 10000);
            final long id = item(file.getPath()).id;

            final DownloadTask task = run.service.getActiveDownload(id);
            final DownloadRequest request = new DownloadRequest();
            request.send(request.build("DOWNLOAD_PAUSE_REQ", id));
            // paused once its worker has ended and reported
            run.until(() -> item(file.getPath()).status == 2 && !task.workerThread.isAlive()
                    && run.deliver() == 0, 10000);
            gate.countDown();
            // Clearing the log leaves only the requests made after resume.
            ranges.clear();

            request.send(request.build("DOWNLOAD_RESUME_REQ", id));
            run.until(() -> item(file.getPath()) == null, 15000);
            assertArrayEquals(big, Files.readAllBytes(file.toPath()));
            // after the 0-0 probe, each part goes on from where it stopped, not from its start
            final List<String> resumed = sorted(ranges);
            assertEquals(resumed.toString(), 4, resumed.size());
            for (int part = 0; part < 3; part++) {
                final String r = resumed.get(part + 1);
                // For part 1 the start must lie in [1310720, 2097152) and the end be 2097151: past
                // the part's first 256 KiB, before its end, with its original end kept.
                assertTrue(r, start(r) >= (part << 20) + 256 * 1024 && start(r) < (part + 1) << 20);
                assertTrue(r, r.endsWith("-" + (((part + 1) << 20) - 1)));
            }
        }
    }

    @Test
    public void missingFileAndServerErrorFailWithTheirMessages() throws Exception {
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/gone.mp4", 404, "text/html", "<h1>Not Found</h1>");
            web.serve("/busy.mp4", 503, "text/html", "<h1>Busy</h1>");
            final File gone = run.file("gone.mp4");
            final File busy = run.file("busy.mp4");
            run.start("http://files.example.com/gone.mp4", gone);
            run.start("http://files.example.com/busy.mp4", busy);
            // Waits for status 4 on both and no active downloads, so the notifications read below
            // are final.
            run.until(() -> item(gone.getPath()).status == 4 && item(busy.getPath()).status == 4
                    && run.service.activeDownloads.isEmpty(), 10000);
            // The test expects 2002 for the 404 and 1002 for the 503.
            assertEquals(2002, item(gone.getPath()).errorCode);
            assertEquals(1002, item(busy.getPath()).errorCode);
            for (final File file : new File[] {gone, busy}) {
                final DownloadItem item = item(file.getPath());
                final Notification error = run.notification((int) item.id + 2000);
                assertEquals(file.getName(), error.extras.getString(Notification.EXTRA_TITLE));
                // The expected text is the prefix string formatted with the message
                // DownloadErrorMessages gives for the item's code.
                assertEquals(run.app.getString(R.string.downloadErrorMsgPrefix,
                        DownloadErrorMessages.getErrorMessage(item.errorCode)),
                        error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        }
    }
}
