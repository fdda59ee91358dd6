/*
 * Downloads one SegmentInfo over a single connection into task.filePath, resuming from
 * task.position when the server honours ranges. download checks the saved state and connects
 * through connectWithRetry. updateRangeSupport then records whether the response was ranged and
 * how long it is. The bytes are written either by writeStream, which reconnects from the current
 * position after a failed read, or by writeWithProgress, a single pass through copyStream. Segment
 * changes reach PlaylistDao's writer only while the segment is in its pending set. Every failure
 * goes through setError, which sets the shared cancelled flag, records the first failing
 * downloader on the PlaylistWorker callback and shuts the executor down.
 */
package download;

import bookmarks.ImportBookmarksListener;
import app.core.PartCounter;
import writer.DatabaseWriter;
import app.db.DaoProvider;
import errors.DownloadException;
import locks.Locks;
import app.log.LogUtil;
import model.SegmentInfo;
import valnonix.apps.libcommon.http.RequestBuilderImpl;
import playlist.PlaylistDao;
import app.download.DownloadTask2.CancelFlag;
import app.tutorial.DownloadInterfaceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.HttpConnectionBuilder;

public class SingleConnectionDownloader
extends DownloadThread {
    public static final String TAG = SingleConnectionDownloader.class.getSimpleName();
    /**
     * Held weakly; setError uses it to stop the executor's other tasks.
     */
    public WeakReference<ExecutorService> executor;
    public SegmentInfo task;
    public PlaylistDao downloadQueue = DaoProvider.getPlaylistDao();
    public Notifier notifier;
    public long retryLimit;
    public PlaylistCallback listener;

    public SingleConnectionDownloader(ExecutorService executorService, SegmentInfo task, int bufferSize, long retryLimit, WorkerListener workerListener, PartCounter partCounter, PlaylistCallback listener) throws MalformedURLException {
        // Unlike PartDownloader, this constructor does not start the thread.
        super(task.request, task.filePath, task.size, bufferSize, workerListener, partCounter);
        this.executor = new WeakReference<ExecutorService>(executorService);
        this.task = task;
        this.retryLimit = retryLimit;
        this.listener = listener;
        // flush persists the segment's progress, and isBusy reports a backlog of more than 50
        // queued writes.
        this.notifier = new Notifier(this.describe(), new NotifierCallback() {
            @Override
            public void flush() {
                SingleConnectionDownloader downloader = SingleConnectionDownloader.this;
                PlaylistDao downloadQueue = downloader.downloadQueue;
                SegmentInfo segment = downloader.task;
                Objects.requireNonNull(downloadQueue);
                synchronized (Locks.LOCK) {
                    // The segment is written only while pending, and it is removed as its write is
                    // submitted, so no new write is queued from here until it is put back.
                    if (downloadQueue.pending.items.contains(segment)) {
                        downloadQueue.pending.remove(segment);
                        DatabaseWriter writer = downloadQueue.writer;
                        PlaylistDao.ProgressUpdate update = new PlaylistDao.ProgressUpdate(segment);
                        Objects.requireNonNull(writer);
                        writer.submitUninterruptibly(update);
                    }
                }
            }

            @Override
            public boolean isBusy() {
                PlaylistDao downloadQueue = SingleConnectionDownloader.this.downloadQueue;
                Objects.requireNonNull(downloadQueue);
                synchronized (Locks.LOCK) {
                    // Too many updates are still waiting to be written.
                    return downloadQueue.writer.queueSize() > 50;
                }
            }
        });
    }

    @Override
    public boolean isComplete() {
        // True when the segment can resume, or when there is nothing to resume because it starts
        // at 0.
        return this.isResumable() || this.task.position == 0L;
    }

    @Override
    public int getResultCode() {
        int code = this.getErrorCode();
        return code == -1 ? 1008 : code;
    }

    @Override
    public void download() {
        RandomAccessFile out = null;
        try {
            // A stopped download or a segment already marked completed does nothing.
            if (!this.isRunning() || this.task.completed) {
                return;
            }
            // With a saved position but no range support or no known size, a full response would
            // be written starting at the saved offset, so it fails with 1008 before connecting.
            if (this.task.position > 0L && !this.isResumable()) {
                this.failDownload();
                return;
            }
            HttpResponse response = this.connectWithRetry(this.task.position);
            this.updateRangeSupport(response);
            // Checked again because a 200 response clears rangeSupported in updateRangeSupport.
            if (this.task.position > 0L && !this.isResumable()) {
                this.failDownload();
                return;
            }
            this.ensureDirectory();
            out = new RandomAccessFile(this.task.filePath, "rw");
            out.seek(this.task.position);
            // Resumable segments can reconnect in the middle of the stream; others are copied in
            // one pass.
            if (this.isResumable()) {
                this.writeStream(response.getInputStream(), out);
            } else {
                this.writeWithProgress(response.getInputStream(), out);
            }
            return;
        }
        catch (InterruptedIOException e) {
            // connectWithRetry throws this on a stop, so the method returns without recording an
            // error.
            return;
        }
        catch (Exception e) {
            String tag = TAG;
            e.getMessage();
            new StringBuilder().append(LogUtil.prefix).append(tag);
            this.setError(e);
        }
        finally {
            this.notifier.finish();
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {}
            }
            this.cancelRequest();
        }
    }

    public final HttpResponse createRequest(long start) throws Exception {
        this.cancelRequest();
        HttpConnectionBuilder requestBuilder = new RequestBuilderImpl();
        requestBuilder.setRequest(this.request);
        requestBuilder.acceptEncoding = this.useGzip ? "gzip;q=1.0, identity;q=0.5" : "identity";
        // Only rangeStart is set; unlike the part downloader, no end is given.
        requestBuilder.rangeStart = start;
        HttpResponse response = requestBuilder.build();
        response.execute();
        synchronized (this) {
            this.response = response;
        }
        return response;
    }

    public final HttpResponse connectWithRetry(long start) throws Exception {
        for (int i = 0; i < this.retryLimit && this.isRunning() && DownloadInterfaceUtils.isDownloadAvailable(); i++) {
            try {
                HttpResponse response = this.createRequest(start);
                int code = response.getStatusCode();
                if (code == -1) {
                    String tag = TAG;
                    this.describe();
                    new StringBuilder().append(LogUtil.prefix).append(tag);
                } else {
                    if (this.isRetryableCode(code)) {
                        String tag = TAG;
                        this.describe();
                        new StringBuilder().append(LogUtil.prefix).append(tag);
                        Thread.sleep(5000L);
                        continue;
                    }
                    // Unlike the part downloader, a plain 200 is also accepted; updateRangeSupport
                    // then marks the segment as not resumable.
                    if (code == 206 || code == 200) {
                        return response;
                    }
                    throw new DownloadException("Invalid code received: " + code + ", URL: " + this.request.getUrl(), 1002);
                }
            }
            catch (IOException e) {
                String tag = TAG;
                this.describe();
                new StringBuilder().append(LogUtil.prefix).append(tag);
            }
        }
        // Running out of attempts while running, or a task marked lost, gives 2004; a stop gives
        // InterruptedIOException.
        if (this.isRunning() || this.isConnectionLost()) throw new DownloadException("Unable to connect to: " + this.request.getUrl(), 2004);
        throw new InterruptedIOException();
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder("Download: ");
        Objects.requireNonNull(this.task);
        // e.g. taskId 12 and index 0 give "Download: [12, 0f]".
        builder.append("[" + this.task.taskId + ", " + this.task.index + "f]");
        return builder.toString();
    }

    public final boolean isResumable() {
        // -1 marks an unknown size, and resuming needs both range support and a known size.
        return this.task.rangeSupported && this.task.size != -1L;
    }

    public final void writeStream(InputStream in, RandomAccessFile out) throws Exception {
        byte[] buffer = new byte[this.bufferSize];
        // Example: size 5,000 and position 4,096; one read of 904 bytes brings position to 5,000
        // and ends the loop.
        while (this.isRunning() && this.task.position < this.task.size) {
            int length;
            // Reconnect from the current position until data arrives again.
            while ((length = this.readChunk(in, buffer)) <= 0 && this.isRunning()) {
                this.describe();
                HttpResponse response = this.connectWithRetry(this.task.position);
                this.updateRangeSupport(response);
                // A reconnect answered without a range cannot continue at the current position.
                if (this.task.position > 0L && !this.isResumable()) {
                    this.failDownload();
                    return;
                }
                in = response.getInputStream();
            }
            // After a stop this continue returns to the loop test, which then exits without
            // writing.
            if (length <= 0 || !this.isRunning()) continue;
            out.write(buffer, 0, length);
            this.task.position += (long)length;
            this.notifier.update();
            this.updateProgress(length);
        }
        SegmentInfo segmentInfo = this.task;
        // Marked completed only when position reaches size exactly; a stop leaves the segment
        // incomplete at its current position.
        if (segmentInfo.position == segmentInfo.size) {
            this.setCompleted(true);
        }
    }

    public final void writeWithProgress(InputStream in, RandomAccessFile out) throws Exception {
        // Per-chunk progress goes to an ImportBookmarksListener built on this downloader;
        // copyStream throws 2000 if the stream breaks.
        this.copyStream(in, out, new ImportBookmarksListener(this));
        if (this.isRunning()) {
            SegmentInfo segmentInfo = this.task;
            // A running download still at position 0 after the copy has recorded no progress, and
            // that is treated as failure 2014.
            if (segmentInfo.position == 0L) {
                throw new DownloadException(2014);
            }
            this.setCompleted(true);
        }
    }

    public final void failDownload() {
        String tag = TAG;
        new StringBuilder().append(LogUtil.prefix).append(tag);
        // 1008 is also the code getResultCode reports when no error code is recognised.
        this.setError(new DownloadException(1008));
    }

    public void setError(Exception e) {
        this.error = e;
        ((CancelFlag)this.owner).cancelled.set(true);
        // Only the first failing downloader is stored, under the callback's lock, so later
        // failures do not replace it.
        PlaylistWorker.Callback callback = (PlaylistWorker.Callback)this.listener;
        synchronized (callback) {
            PlaylistWorker worker = callback.worker;
            if (worker.failedDownload == null) {
                worker.failedDownload = this;
            }
        }
        // shutdownNow interrupts the executor's running tasks and drops its queued ones, so one
        // failed segment stops the rest.
        this.executor.get().shutdownNow();
    }

    public final void setCompleted(boolean complete) {
        SegmentInfo segment = this.task;
        segment.completed = complete;
        PlaylistDao downloadQueue = this.downloadQueue;
        Objects.requireNonNull(downloadQueue);
        synchronized (Locks.LOCK) {
            if (downloadQueue.pending.items.contains(segment)) {
                downloadQueue.pending.remove(segment);
                // Uses submit, while the notifier's flush uses submitUninterruptibly.
                downloadQueue.writer.submit(new PlaylistDao.CompletionUpdate(segment));
            }
            return;
        }
    }

    public final void updateRangeSupport(HttpResponse response) throws IOException {
        boolean hasRange = response.getStatusCode() == 206;
        // XOR is true only when the stored flag differs from this response, so a RangeUpdate is
        // queued only on a change; e.g. a stored true and a 200 response set it to false.
        if (this.task.rangeSupported ^ hasRange) {
            this.task.rangeSupported = hasRange;
            PlaylistDao downloadQueue = this.downloadQueue;
            SegmentInfo segment = this.task;
            Objects.requireNonNull(downloadQueue);
            synchronized (Locks.LOCK) {
                if (downloadQueue.pending.items.contains(segment)) {
                    downloadQueue.pending.remove(segment);
                    DatabaseWriter writer = downloadQueue.writer;
                    PlaylistDao.RangeUpdate update = new PlaylistDao.RangeUpdate(segment);
                    Objects.requireNonNull(writer);
                    try {
                        // Puts the update straight onto the writer's queue; an interrupt while
                        // waiting is caught and the method carries on.
                        writer.queue.put(update);
                    }
                    catch (InterruptedException e) {}
                }
            }
        }
        // (size != -1) ^ true equals size == -1, so the response length is used only when the size
        // was unknown; e.g. size -1 and a content length of 5,000 set size to 5,000.
        if ((this.task.size != -1L) ^ true && response.hasContentLength()) {
            long contentLength = response.getContentLength();
            this.task.size = contentLength;
            PlaylistDao downloadQueue = this.downloadQueue;
            SegmentInfo segment = this.task;
            Objects.requireNonNull(downloadQueue);
            synchronized (Locks.LOCK) {
                if (downloadQueue.pending.items.contains(segment)) {
                    downloadQueue.pending.remove(segment);
                    DatabaseWriter writer = downloadQueue.writer;
                    PlaylistDao.SizeUpdate update = new PlaylistDao.SizeUpdate(segment);
                    Objects.requireNonNull(writer);
                    try {
                        writer.queue.put(update);
                    }
                    catch (InterruptedException e) {}
                }
            }
        }
    }
}
