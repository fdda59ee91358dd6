package app.files;

import app.tutorial.SegmentFiles;

/**
 * Paths the file list treats as files although they are directories: the folders of segmented
 * downloads, which hold a playlist.
 */
public final class PathFilter {
    public static boolean isExcluded(String path) {
        return SegmentFiles.hasPlaylist(path);
    }
}
