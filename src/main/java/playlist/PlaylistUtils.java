package playlist;

import app.tutorial.SegmentFiles;

/**
 * Tells the downloaded segmented playlists apart from other files.
 */
public class PlaylistUtils {

    /**
     * True for a downloaded playlist: a path that has its playlist of segments.
     */
    public static boolean isPlaylist(String path) {
        return SegmentFiles.hasPlaylist(path);
    }
}
