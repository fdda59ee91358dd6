package app.runner;

import app.common.Filter2;
import app.mime.MimeTypes;

/**
 * Accepts audio MIME types, so a track label names only the audio codecs of a track.
 */
public final class TrackDetailFormatter implements Filter2<String> {
    public static final TrackDetailFormatter INSTANCE = new TrackDetailFormatter();

    @Override
    public boolean matches(String mimeType) {
        return MimeTypes.isAudio(mimeType);
    }
}
