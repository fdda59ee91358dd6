package core;

import app.common.Filter2;
import app.hls.MediaTrack;

/**
 * Accepts tracks with the given codecs string, ignoring case.
 */
public class CodecMatcher implements Filter2<MediaTrack> {
    public final String codecs;

    public CodecMatcher(String codecs) {
        this.codecs = codecs;
    }

    @Override
    public boolean matches(MediaTrack track) {
        return track.codecs != null && track.codecs.equalsIgnoreCase(codecs);
    }
}
