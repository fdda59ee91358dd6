package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream of a DASH manifest with its segments as ManifestParser makes it, under the name the
 * DASH download uses; segments lists them as DashSegments.
 */
public class DashTrack extends MediaItem {
    public List<MediaSegment> segments;

    public DashTrack(MediaStreamInfo info, List<MediaSegment> segments) {
        super(info, new ArrayList<MediaSegment>(segments));
        this.segments = segments;
    }
}
