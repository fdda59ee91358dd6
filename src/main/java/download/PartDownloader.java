/*
 * Downloads one ChunkInfo part into a file, one HTTP range at a time. The constructor sets up a
 * Notifier whose callback writes the part's state back through DownloadPartStore, then starts the
 * thread at once. download registers the part, opens the file, and for each range gets a 206
 * stream from connectWithRetry. It writes the bytes at part.chunkPos, advances the offsets and
 * progress, and reconnects from the current offset whenever a read yields nothing. completePart
 * then moves it to the next range. A failure sets error and the owner's shared cancelled flag; a
 * stop ends quietly.
 */
package download;

import app.core.PartCounter;
import writer.DatabaseWriter;
import app.db.DaoProvider;
import errors.DownloadException;
import locks.Locks;
import app.log.LogUtil;
import model.ChunkInfo;
import valnonix.apps.libcommon.http.RequestBuilderImpl;
import app.download.store.DownloadPartStore;
import app.download.DownloadTask2.CancelFlag;
import app.tutorial.DownloadInterfaceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.Objects;

import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.HttpConnectionBuilder;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Fetches a file in ranges, each through a Range request with an explicit start and end.
 * part.chunkStart is the start of the current range; part.chunkPos is the resume offset inside it.
 */
public class PartDownloader
extends DownloadThread {
    public static final String TAG = PartDownloader.class.getSimpleName();
    public DownloadPartStore queue = DaoProvider.getM3u8Dao();
    public Notifier notifier;
    public long retryLimit;
    public ChunkInfo part;

    public PartDownloader(HttpRequest request, String path, long size, int bufferSize, long retryLimit, WorkerListener owner, ChunkInfo part, PartCounter tracker) throws MalformedURLException {
        super(request, path, size, bufferSize, owner, tracker);
        this.part = part;
        this.retryLimit = retryLimit;
        // The Notifier is given flush, which persists the part, and isBusy, which reports a write
        // backlog.
        this.notifier = new Notifier(this.describe(), new NotifierCallback() {
            @Override
            public void flush() {
                PartDownloader downloader = PartDownloader.this;
                DownloadPartStore queue = downloader.queue;
                ChunkInfo chunk = downloader.part;
                Objects.requireNonNull(queue);
                synchronized (Locks.LOCK) {
                    // The part is written only while it is in the store's pending set, and it is
                    // removed as its write is submitted, so no new write is queued from here until
                    // it is put back.
                    if (queue.partStore.items.contains(chunk)) {
                        queue.partStore.remove(chunk);
                        DatabaseWriter writer = queue.writer;
                        DownloadPartStore.PartUpdate update = new DownloadPartStore.PartUpdate(chunk);
                        Objects.requireNonNull(writer);
                        writer.submitUninterruptibly(update);
                    }
                }
            }

            @Override
            public boolean isBusy() {
                DownloadPartStore queue = PartDownloader.this.queue;
                Objects.requireNonNull(queue);
                synchronized (Locks.LOCK) {
                    // Too many updates are still waiting to be written.
                    return queue.writer.queueSize() > 50;
                }
            }
        });
        // The thread starts as the last step, after part, retryLimit and notifier are set, because
        // download uses all three.
        this.start();
    }

    @Override
    public int getResultCode() {
        int code = this.getErrorCode();
        return code == -1 ? 1008 : code;
    }

    @Override
    public boolean isComplete() {
        // Always true for this class.
        return true;
    }

    @Override
    public void download() {
        RandomAccessFile out = null;
        try {
            this.queue.insert(this.part);
            this.ensureDirectory();
            out = new RandomAccessFile(this.path, "rw");
            byte[] buffer = new byte[this.bufferSize];
            // Continues while part.chunkStart is below the file size; completePart moves start forward
            // after each range.
            while (this.part.chunkStart < this.size && this.isRunning()) {
                ChunkInfo chunkInfo = this.part;
                // chunkPos, not chunkStart, is the first byte requested, so a range that was cut
                // off resumes where it stopped.
                long partStart = chunkInfo.chunkPos;
                // Inclusive end of the current range, capped at the end of the file.
                long partEnd = chunkInfo.chunkStart + chunkInfo.chunkSize < this.size ? chunkInfo.chunkStart + chunkInfo.chunkSize - 1L : this.size - 1L;
                out.seek(partStart);
                // Example: chunkStart 2,097,152, chunkSize 1,048,576 and size 3,000,000 request
                // bytes up to 2,999,999; with size 4,000,000 the range would end at 3,145,727.
                InputStream in = this.connectWithRetry(partStart, partEnd);
                while (this.isRunning() && partStart <= partEnd) {
                    int length = this.readChunk(in, buffer);
                    // A read of 0 or -1 means the stream ended or broke before the range was
                    // finished, so the range is requested again from partStart, the first byte not
                    // yet written.
                    while (length <= 0 && this.isRunning()) {
                        String tag = TAG;
                        this.describe();
                        new StringBuilder().append(LogUtil.prefix).append(tag);
                        in = this.connectWithRetry(partStart, partEnd);
                        length = this.readChunk(in, buffer);
                    }
                    // After a stop this continue returns to the loop test, which then exits
                    // without writing.
                    if (length <= 0 || !this.isRunning()) continue;
                    out.write(buffer, 0, length);
                    partStart += (long)length;
                    this.advanceOffset(length);
                    this.updateProgress(length);
                }
                // completePart runs only when the whole range was read; a stop leaves chunkPos at
                // the resume point.
                if (!this.isRunning()) continue;
                this.completePart();
            }
        }
        catch (InterruptedIOException e) {
            // connectWithRetry throws this when the download was stopped, so a stop ends without
            // setting error.
            return;
        }
        catch (Exception e) {
            String tag = TAG;
            e.getMessage();
            new StringBuilder().append(LogUtil.prefix).append(tag);
            this.error = e;
            ((CancelFlag)this.owner).cancelled.set(true);
        }
        finally {
            // finish, close and cancelRequest run on every exit path, including the quiet stop.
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

    public final void advanceOffset(long length) {
        ChunkInfo chunkInfo = this.part;
        // chunkPos is the next write and resume position, while downloaded counts the part's
        // bytes.
        chunkInfo.chunkPos += length;
        chunkInfo.downloaded += length;
        this.notifier.update();
    }

    public final HttpResponse createRangeRequest(long start, long end) throws Exception {
        // Closes the previous response before a new one is opened.
        this.cancelRequest();
        HttpConnectionBuilder requestBuilder = new RequestBuilderImpl();
        requestBuilder.setRequest(this.request);
        requestBuilder.acceptEncoding = this.useGzip ? "gzip;q=1.0, identity;q=0.5" : "identity";
        requestBuilder.rangeStart = start;
        // Both ends are inclusive byte offsets.
        requestBuilder.rangeEnd = end;
        HttpResponse response = requestBuilder.build();
        response.execute();
        // Stored under this object's lock, the same one cancelRequest takes, so an interrupt
        // closes the response just stored.
        synchronized (this) {
            this.response = response;
        }
        return response;
    }

    public final InputStream connectWithRetry(long partStart, long partEnd) throws Exception {
        // Each attempt counts toward retryLimit, including those after a retryable status. The
        // loop also ends when the download stops or downloads are reported unavailable.
        for (int i = 0; i < this.retryLimit && this.isRunning() && DownloadInterfaceUtils.isDownloadAvailable(); i++) {
            try {
                HttpResponse response = this.createRangeRequest(partStart, partEnd);
                int code = response.getStatusCode();
                // A status of -1, like an IOException, is retried at once without waiting.
                if (code == -1) {
                    String tag = TAG;
                    this.describe();
                    new StringBuilder().append(LogUtil.prefix).append(tag);
                } else {
                    if (this.isRetryableCode(code)) {
                        String tag = TAG;
                        this.describe();
                        new StringBuilder().append(LogUtil.prefix).append(tag);
                        // Waits 5 seconds before the next attempt.
                        Thread.sleep(5000L);
                        continue;
                    }
                    // A part can only be fetched when the server honours the range.
                    if (code == 206) {
                        return response.getInputStream();
                    }
                    // Marking the thread failed before any progress keeps updateProgress from
                    // reporting it to the tracker.
                    if (!this.started) {
                        this.failed = true;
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
        // If attempts run out while still running, or the task is marked lost, the result is error
        // 2004. Otherwise the loop ended because of a stop, and InterruptedIOException lets
        // download return quietly.
        if (this.isRunning() || this.isConnectionLost()) throw new DownloadException("Unable to connect to: " + this.request.getUrl(), 2004);
        throw new InterruptedIOException();
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder("Download: ");
        Objects.requireNonNull(this.part);
        // e.g. id 7 and partId 3 give "Download: [7, 3p]".
        builder.append("[" + this.part.id + ", " + this.part.partId + "p]");
        return builder.toString();
    }

    public final void completePart() {
        ChunkInfo chunkInfo = this.part;
        // Moves chunkStart forward by nextChunkOff and sets chunkPos to the new start; e.g. start
        // 0 and nextChunkOff 4,194,304 give 4,194,304 for both.
        this.part.chunkPos = chunkInfo.chunkStart += this.part.nextChunkOff;
        this.notifier.update();
    }
}
