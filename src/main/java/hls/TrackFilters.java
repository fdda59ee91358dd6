package hls;

import java.util.ArrayList;
import java.util.List;

import app.common.Filter2;
import app.hls.MediaTrack;

/**
 * Picks tracks out of a playlist's track list; the result is a new, modifiable list in the
 * original order.
 */
public final class TrackFilters {

    private TrackFilters() {
    }

    public static List<MediaTrack> filter(List<MediaTrack> tracks, Filter2<MediaTrack> filter) {
        List<MediaTrack> result = new ArrayList<>();
        for (MediaTrack track : tracks) {
            if (filter.matches(track)) {
                result.add(track);
            }
        }
        return result;
    }

    /**
     * The main tracks; all tracks when none is marked main.
     */
    public static List<MediaTrack> filterPreferred(List<MediaTrack> tracks) {
        List<MediaTrack> main = filter(tracks, MediaTrack::isMain);
        return main.isEmpty() ? new ArrayList<>(tracks) : main;
    }
}
