package app.loader;

import android.media.MediaFormat;

/**
 * What the MediaMuxer join writes: the video and audio track formats (null when absent) read
 * from the given files.
 */
public abstract class OutputSpec {
    public String videoPath;
    public String audioPath;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;

    public abstract boolean isValid();

    public boolean hasVideo() {
        return videoFormat != null;
    }
}
