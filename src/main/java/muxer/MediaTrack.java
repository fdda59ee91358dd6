package muxer;

import org.mp4parser.muxer.Track;

/**
 * A track of an MP4 being joined, under the name the encryption info uses: an mp4parser Track.
 */
public interface MediaTrack extends Track {
}
