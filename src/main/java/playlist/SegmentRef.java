package playlist;

/**
 * A segment of a media playlist, or the EXT-X-MAP init segment (which has no time). A byte
 * range length of -1 means the whole resource.
 */
public class SegmentRef {
    public final String url;
    public final SegmentTime time;
    public final long rangeStart;
    public final long rangeLength;

    public SegmentRef(String url, SegmentTime time, long rangeStart, long rangeLength) {
        this.url = url;
        this.time = time;
        this.rangeStart = rangeStart;
        this.rangeLength = rangeLength;
    }

    public boolean hasTime() {
        return time != null;
    }

    public boolean hasRange() {
        return rangeLength != -1;
    }
}
