package model;

/**
 * The name PlaylistExporter builds a playlist file under: a playlist.HlsPlaylist.
 */
public class HlsPlaylist extends playlist.HlsPlaylist {
    public HlsPlaylist(playlist.AdaptiveSource master, playlist.MediaSource media, boolean extended,
                       int version, Boolean independentSegments) {
        super(master, media, extended, version, independentSegments);
    }
}
