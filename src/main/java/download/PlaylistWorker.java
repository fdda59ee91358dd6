package download;

import app.core.PartCounter;
import app.db.DaoProvider;
import app.download.DownloadTask2.CancelFlag;
import playlist.PlaylistDao;
import model.SegmentInfo;

import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Downloads the segments of a playlist, one SingleConnectionDownloader a segment, on a pool of
 * maxConnections threads. The first segment that fails stops the pool, and its error becomes this
 * worker's error.
 */
public class PlaylistWorker
extends DownloadThread {
    public List<SegmentInfo> segments;
    public int maxConnections;
    public long retryLimit;
    public ExecutorService executor;
    public SingleConnectionDownloader failedDownload;

    public PlaylistWorker(HttpRequest request, String path, long size, List<SegmentInfo> segments, int maxConnections, int bufferSize, long retryLimit, WorkerListener owner) {
        super(request, path, size, bufferSize, owner, new PartCounter(2));
        this.segments = segments;
        this.maxConnections = Math.max(1, maxConnections);
        this.retryLimit = retryLimit;
        this.executor = Executors.newFixedThreadPool(this.maxConnections);
        // The thread starts inside the constructor, so every field must be set before this line.
        this.start();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        this.executor.shutdownNow();
    }

    /**
     * Resumable unless a started, unfinished segment cannot continue from where it stopped.
     */
    @Override
    public boolean isComplete() {
        for (SegmentInfo segment : this.segments) {
            if (!segment.completed && segment.position > 0L && !(segment.rangeSupported && segment.size != -1L)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void download() {
        PlaylistDao stats = DaoProvider.getPlaylistDao();
        Callback callback = new Callback(this);
        try {
            for (SegmentInfo segment : this.segments) {
                if (!this.isRunning()) {
                    break;
                }
                // Stored before it starts, so a resume finds it with its progress.
                stats.insert(segment);
                this.executor.execute(new SingleConnectionDownloader(this.executor, segment, this.bufferSize, this.retryLimit, this.owner, this.tracker, callback));
            }
        }
        catch (RejectedExecutionException e) {
            // A failed segment has already shut the pool down.
        }
        catch (MalformedURLException e) {
            this.error = e;
            ((CancelFlag) this.owner).cancelled.set(true);
        }
        this.executor.shutdown();
        try {
            while (!this.executor.awaitTermination(1L, TimeUnit.SECONDS)) {
                if (!this.isRunning()) {
                    this.executor.shutdownNow();
                }
            }
        }
        catch (InterruptedException e) {
            this.executor.shutdownNow();
        }
        synchronized (callback) {
            if (this.failedDownload != null) {
                this.error = this.failedDownload.error;
            }
        }
    }

    /**
     * What the segment downloaders of this worker report to.
     */
    public static class Callback implements PlaylistCallback {
        public PlaylistWorker worker;

        public Callback(PlaylistWorker worker) {
            this.worker = worker;
        }
    }
}
