package playlist;

/**
 * EXTINF of a segment: its duration in seconds and its optional title.
 */
public class SegmentTime {
    public final float duration;
    public final String title;

    public SegmentTime(float duration, String title) {
        this.duration = duration;
        this.title = title;
    }
}
