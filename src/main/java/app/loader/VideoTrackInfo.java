/*
 * The video track of a join: its output gets .webm for a WebM container and .mp4 otherwise.
 */
package app.loader;

import android.media.MediaFormat;
import android.media.MediaMuxer;

/**
 * The video track of a file to be joined.
 */
public class VideoTrackInfo extends TrackInfo {

    public VideoTrackInfo(String path, MediaFormat format, int trackIndex, String referencePath) {
        super(path, format, trackIndex, referencePath);
    }

    @Override
    public int defaultBufferSize() {
        // A 2 MiB sample buffer, used unless the format gives a larger max input size.
        return 2 * 1024 * 1024;
    }

    @Override
    public String extension() {
        return container == MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM ? "webm" : "mp4";
    }
}
