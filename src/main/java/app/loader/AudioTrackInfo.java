package app.loader;

import android.media.MediaFormat;
import android.media.MediaMuxer;

/**
 * The audio track of a file to be joined. Alone it is written as m4a or webm.
 */
public class AudioTrackInfo extends TrackInfo {

    public AudioTrackInfo(String path, MediaFormat format, int trackIndex, String referencePath) {
        super(path, format, trackIndex, referencePath);
    }

    @Override
    public int defaultBufferSize() {
        return 256 * 1024;
    }

    @Override
    public String extension() {
        return container == MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM ? "webm" : "m4a";
    }
}
