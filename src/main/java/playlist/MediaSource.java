package playlist;

import java.util.Collections;
import java.util.List;

/**
 * A media playlist: its segments in order and, for fragmented MP4, the EXT-X-MAP init segment
 * (null when absent). A target duration or media sequence of -1 means unset.
 */
public class MediaSource {
    public final List<SegmentRef> segments;
    public final SegmentRef init;
    public final int targetDuration;
    public final int mediaSequence;
    public final boolean endList;

    public MediaSource(List<SegmentRef> segments, SegmentRef init, int targetDuration,
                       int mediaSequence, boolean endList) {
        this.segments = segments != null ? segments : Collections.<SegmentRef>emptyList();
        this.init = init;
        this.targetDuration = targetDuration;
        this.mediaSequence = mediaSequence;
        this.endList = endList;
    }
}
