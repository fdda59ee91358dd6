package model;

/**
 * One range part of a multi-connection download, a row of "download_parts". id is the download's
 * id and partId the part's index in it; chunkPos is the resume offset inside the range that starts
 * at chunkStart and spans chunkSize bytes, and nextChunkOff is the step to the part's next range.
 */
public class ChunkInfo {
    public long id;
    public long partId;
    public long chunkStart;
    public long chunkPos;
    public long chunkSize;
    public long nextChunkOff;
    public long downloaded;

    public ChunkInfo(long id, long partId, long chunkStart, long chunkPos, long chunkSize, long nextChunkOff, long downloaded) {
        this.id = id;
        this.partId = partId;
        this.chunkStart = chunkStart;
        this.chunkPos = chunkPos;
        this.chunkSize = chunkSize;
        this.nextChunkOff = nextChunkOff;
        this.downloaded = downloaded;
    }

    /**
     * A part is identified by its download id and index, the table's primary key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChunkInfo that = (ChunkInfo) o;
        return id == that.id && partId == that.partId;
    }

    @Override
    public int hashCode() {
        return (int) (id * 31 + partId);
    }
}
