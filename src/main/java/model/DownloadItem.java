package model;

import java.io.Serializable;

import app.media2.FileUtils;
import app.storage.StorageUtils;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * One row of the "download" table. status: 0 pending, 1 running, 2 paused, 3 completed, 4
 * failed. errorCode is the error code of a failed item (2004 connection lost, 2005 battery low,
 * 2006 external storage...) and 1 while a running item merges its files. It travels in intents,
 * so it is Serializable.
 */
public class DownloadItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    /**
     * The file name shown to the user, without the temp prefix.
     */
    public String name;
    /**
     * The full path, as stored in the "path" column.
     */
    public String filePath;
    public HttpRequest request;
    public long downloaded;
    /**
     * -1 while the size is unknown.
     */
    public long size;
    /**
     * Merge progress on a 0..1,000,000 scale, -1 while no merge has run.
     */
    public long auxProgress;
    /**
     * The current speed in bytes per second. It lives only in memory.
     */
    public long speed;
    public int status;
    public int errorCode;

    public DownloadItem(long id, int status, int errorCode, String filePath, HttpRequest request, long downloaded, long size, long auxProgress) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
        this.filePath = filePath;
        this.name = StorageUtils.removeTempPrefix(FileUtils.getFileName(filePath));
        this.request = request;
        this.downloaded = downloaded;
        this.size = size;
        this.auxProgress = auxProgress;
        this.speed = 0;
    }

    /**
     * A new pending item. Its id is given by DownloadStore.insert.
     */
    public DownloadItem(String filePath, HttpRequest request) {
        this(-1, 0, 0, filePath, request, 0, -1, -1);
    }

    public DownloadItem copy() {
        DownloadItem item = new DownloadItem(id, status, errorCode, filePath, request, downloaded, size, auxProgress);
        item.name = name;
        item.speed = speed;
        return item;
    }

    /**
     * Waiting for a worker slot, as the service reads it: a pending item.
     */
    public boolean isPaused() {
        return status == 0;
    }

    /**
     * A worker runs the item, downloading or, with errorCode 1, merging its files.
     */
    public boolean isMerging() {
        return status == 1;
    }

    /**
     * Pending or running.
     */
    public boolean isActive() {
        return status == 0 || status == 1;
    }

    public boolean isCompleted() {
        return status == 3;
    }

    public boolean isFailed() {
        return status == 4;
    }

    /**
     * Completed or failed.
     */
    public boolean isFinished() {
        return status == 3 || status == 4;
    }

    public boolean isConnectionLost() {
        return status == 4 && errorCode == 2004;
    }

    /**
     * Pending or running: such an item found in the store while no worker runs it was cut off
     * when its process ended.
     */
    public boolean isInterrupted() {
        return status == 0 || status == 1;
    }

    /**
     * Pending, or running but not merging.
     */
    public boolean canPause() {
        return status == 0 || (status == 1 && errorCode != 1);
    }

    public boolean canResume() {
        return status == 2 || status == 4;
    }

    public boolean hasProgress() {
        return downloaded > 0;
    }

    public boolean hasTotalSize() {
        return size > 0;
    }
}
