package app.media;

/**
 * A segment of a DASH stream as ManifestParser makes it, under the name the DASH download uses.
 */
public class DashSegment extends MediaSegment {

    public DashSegment(boolean initialized, String url, long offsetUs, long durationUs) {
        super(initialized, url, offsetUs, durationUs);
    }
}
