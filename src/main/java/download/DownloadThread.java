/*
 * Base for download worker threads that write a URL's bytes into the file at path. run lowers the
 * thread priority and calls the subclass's download, and the subclasses read through readChunk or
 * copyStream and report bytes through updateProgress. The owner, cast to CancelFlag, supplies a
 * cancelled flag and a DownloadTask shared with other threads. isRunning checks both, and
 * updateProgress adds to the task under the task's lock. A failure is kept in error and turned
 * into a numeric code by getErrorCode and getResultCode.
 */
package download;

import android.os.Process;
import android.os.SystemClock;

import bookmarks.ImportBookmarksListener;
import app.core.PartCounter;
import errors.DownloadException;
import locks.Locks;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import model.DownloadItem;
import storage.StorageUtils;
import app.download.store.DownloadStore;
import app.download.DownloadTask;
import app.download.DownloadTask2.CancelFlag;
import app.tutorial.UrlFileNames;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.Objects;

import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.HttpRequest;

public abstract class DownloadThread
extends Thread {
    public static final String TAG = DownloadThread.class.getSimpleName();
    public HttpResponse response;
    public HttpRequest request;
    public String path;
    public int bufferSize;
    public Exception error;
    /**
     * Chosen once in the constructor from the URL's extension; the subclasses use it to pick the
     * Accept-Encoding they offer.
     */
    public boolean useGzip;
    public WorkerListener owner;
    public long size;
    public PartCounter tracker;
    /**
     * Set after the first updateProgress call, so tracker.onPartDone fires at most once for this
     * thread.
     */
    public boolean started = false;
    /**
     * Set when a range request is rejected before any progress, which stops updateProgress from
     * reporting the part to the tracker.
     */
    public boolean failed = false;
    /**
     * Set once this thread sees its own interrupt flag.
     */
    public boolean interrupted = false;

    public DownloadThread(HttpRequest request, String path, long size, int bufferSize, WorkerListener owner, PartCounter tracker) {
        this.request = request;
        this.path = path;
        this.size = size;
        this.bufferSize = bufferSize;
        boolean gzip = false;
        String extension = UrlFileNames.getSafeExtensionFromUrl(request.getUrl());
        if (!FileExtensions.isMedia(extension)) {
            FileExtensions.FileCategory type = FileExtensions.extensionCategories.get(extension.toLowerCase());
            // Compression is offered only for files that are neither media nor archives, judged by
            // the extension taken from the URL.
            if (type != null && type == FileExtensions.FileCategory.ARCHIVE ? false : !FileExtensions.matchesArchivePattern(extension.toLowerCase())) {
                gzip = true;
            }
        }
        this.useGzip = gzip;
        this.owner = owner;
        this.tracker = tracker;
    }

    @Override
    public void interrupt() {
        // Besides setting the interrupt flag, this closes any open response through cancelRequest,
        // which takes the same lock the subclasses hold while storing response.
        super.interrupt();
        this.cancelRequest();
    }

    @Override
    public void run() {
        // 10 is Android's background thread priority, so downloads give way to foreground work.
        Process.setThreadPriority(10);
        this.download();
    }

    public abstract boolean isComplete();

    public int getResultCode() {
        int code = this.getErrorCode();
        // -1 means the error was not recognised, and it is reported as 1008.
        return code == -1 ? 1008 : code;
    }

    public abstract void download();

    public boolean isRetryableCode(int responseCode) {
        // Only 500, 503 and 504 count as retryable; the subclasses wait and try again on these
        // instead of failing.
        return responseCode == 500 || responseCode == 503 || responseCode == 504;
    }

    public boolean isRunning() {
        boolean cancelled;
        if (!this.interrupted) {
            // Thread.interrupted clears the thread's flag, so the first sighting is kept in the
            // field; without it a later call would see the thread as running again.
            this.interrupted = Thread.interrupted();
        }
        cancelled = this.interrupted;
        // By operator precedence this is (interrupted || cancelled || state != 1) ? false : true,
        // so it is true only while not interrupted, not cancelled and the task state is 1.
        cancelled = cancelled || ((CancelFlag)this.owner).cancelled.get() || ((CancelFlag)this.owner).downloadTask.getState() != 1 ? false : true;
        return cancelled;
    }

    public void updateProgress(long bytesWritten) {
        DownloadTask task = ((CancelFlag)this.owner).downloadTask;
        synchronized (task) {
            task.downloadedBytes = task.downloadedBytes + bytesWritten;
            // With a known size the counter is capped at totalBytes; with an unknown size it may
            // exceed it.
            if (task.downloadedBytes > task.totalBytes) {
                boolean knownSize;
                synchronized (task) {
                    knownSize = !task.isUnknownSize();
                }
                if (knownSize) {
                    String tag = DownloadTask.TAG;
                    task.downloadedBytes = task.totalBytes;
                }
            }
            long now = SystemClock.elapsedRealtime();
            long downloaded = task.downloadedBytes;
            long totalBytes = task.totalBytes;
            // Progress is written out at most once a second, and always when the download is done.
            if (downloaded == totalBytes || now - task.startTime >= 1000L) {
                task.store.setDownloaded(task.id, downloaded);
                task.store.setAuxValue(task.id, task.computeSpeed(now));
                task.startTime = now;
                task.stateSaved = true;
                // baselineBytes and lastSampleTime move forward to the current count and time at
                // most once every 10 seconds.
                if (now - task.lastSampleTime >= 10000L) {
                    task.baselineBytes = task.downloadedBytes;
                    task.lastSampleTime = now;
                }
            } else {
                // Between saves, only the in-memory item under Locks.LOCK gets the new count, and
                // stateSaved is cleared because the store is now behind.
                DownloadStore downloadStore = task.store;
                long downloadId = task.id;
                Objects.requireNonNull(downloadStore);
                synchronized (Locks.LOCK) {
                    DownloadItem item = downloadStore.items.get(downloadId);
                    if (item != null) {
                        item.downloaded = downloaded;
                    }
                }
                task.store.setAuxValue(task.id, task.computeSpeed(now));
                task.stateSaved = false;
            }
        }
        // Reports this thread's first progress to the tracker once, and skips it for a thread
        // already marked failed.
        if (!this.started && !this.failed) {
            this.tracker.onPartDone(Thread.currentThread().getId());
            this.started = true;
        }
    }

    public void copyStream(InputStream inputStream, RandomAccessFile out, ProgressListener progressListener) throws Exception {
        byte[] buffer = new byte[this.bufferSize];
        int length = 0;
        // A chunk read after isRunning turns false is not written.
        while ((length = this.readChunk(inputStream, buffer)) > 0 && this.isRunning()) {
            out.write(buffer, 0, length);
            ((ImportBookmarksListener)progressListener).onProgress(length);
            this.updateProgress(length);
        }
        // readChunk returns -1 only after an IOException, so a broken stream becomes error 2000; a
        // length of 0 means the stream ended or the download stopped.
        if (length == -1) {
            throw new DownloadException("Connection lost: " + this.request.getUrl(), 2000);
        }
        // Also fails with 2000 when the task was marked lost (state 4, code 2004) during the copy.
        if (this.isConnectionLost()) {
            throw new DownloadException("Connection lost: " + this.request.getUrl(), 2000);
        }
    }

    public int readChunk(InputStream inputStream, byte[] buffer) {
        int totalRead = 0;
        try {
            // Keeps reading until the buffer is full, the stream ends or the thread stops; e.g. an
            // 8192-byte buffer filled by reads of 3000 and 5192 returns 8192. If the stream ends
            // before any byte arrives, it returns 0.
            while (this.isRunning() && totalRead < buffer.length) {
                int read = inputStream.read(buffer, totalRead, buffer.length - totalRead);
                if (read <= 0) break;
                totalRead += read;
            }
            return totalRead;
        }
        catch (SocketTimeoutException e) {
            Thread.currentThread().getId();
        }
        catch (IOException e) {
            Thread.currentThread().getId();
            e.getMessage();
        }
        return -1;
    }

    public synchronized void cancelRequest() {
        if (this.response != null) {
            this.response.close();
        }
    }

    public void ensureDirectory() {
        // mkdirs does nothing if the parent already exists, and its result is not checked, so a
        // failure shows up when the file is opened.
        new File(FileUtils.getParentPath(this.path)).mkdirs();
    }

    public boolean hasError() {
        return this.error != null;
    }

    public int getErrorCode() {
        if (this.error instanceof DownloadException) {
            return ((DownloadException)this.error).code;
        }
        if (this.error instanceof IOException) {
            // IOExceptions become 1006 when the storage holding path is full, otherwise 1001.
            return StorageUtils.isStorageFull(this.path) ? 1006 : 1001;
        }
        return -1;
    }

    public boolean isConnectionLost() {
        DownloadTask task = ((CancelFlag)this.owner).downloadTask;
        synchronized (task) {
            return task.state == 4 && task.errorCode == 2004;
        }
    }

    public static interface ProgressListener {
    }
}
