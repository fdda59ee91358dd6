package app.runner;

import app.common.Filter2;
import app.hls.MediaTrack;

/**
 * Accepts the audio tracks of a playlist: main audio renditions and the muxed default one.
 */
public final class TrackPredicate implements Filter2<MediaTrack> {
    public static final TrackPredicate INSTANCE = new TrackPredicate();

    @Override
    public boolean matches(MediaTrack track) {
        return track.isMain() || track.forced;
    }
}
