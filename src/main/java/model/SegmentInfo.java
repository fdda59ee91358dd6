package model;

import java.util.Objects;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * One row of "download_files": a segment file of a playlist download. position is the number of
 * bytes already written, size is -1 while unknown, rangeSupported is stored as resumeAllowed and
 * completed as isDownloadFinished. The path never changes once the segment exists.
 */
public class SegmentInfo {
    public long taskId;
    public int index;
    public HttpRequest request;
    public final String filePath;
    public long position;
    public long size;
    public boolean rangeSupported;
    public boolean completed;

    public SegmentInfo(long taskId, int index, HttpRequest request, String path, long position, long size, boolean rangeSupported, boolean completed) {
        this.taskId = taskId;
        this.index = index;
        this.request = request;
        this.filePath = path;
        this.position = position;
        this.size = size;
        this.rangeSupported = rangeSupported;
        this.completed = completed;
    }

    /**
     * A segment not fetched yet: nothing written, size unknown.
     */
    public SegmentInfo(long taskId, int index, HttpRequest request, String path) {
        this(taskId, index, request, path, 0, -1, false, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SegmentInfo that = (SegmentInfo) o;
        return taskId == that.taskId && index == that.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskId, index);
    }
}
