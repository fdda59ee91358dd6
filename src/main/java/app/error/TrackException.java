package app.error;

import android.media.MediaFormat;

/**
 * A track file that cannot be joined: unreadable, without the expected track, or with a format
 * the muxer refuses. format is null when no format was read.
 */
public class TrackException extends Exception {
    public TrackException(String path, MediaFormat format) {
        super("Unsupported track in " + path + (format != null ? ": " + format : ""));
    }
}
