/*
 * Accepts only file names starting with "video_seg_", via SegmentFiles, so directory listings
 * yield video segments; INSTANCE is one shared filter.
 */
package app.tutorial;

import java.io.File;
import java.io.FilenameFilter;

public final class VideoSegmentFilter implements FilenameFilter {
    public static final VideoSegmentFilter INSTANCE = new VideoSegmentFilter();

    @Override
    public final boolean accept(File dir, String name) {
        return SegmentFiles.isVideoSegmentName(name);
    }
}
