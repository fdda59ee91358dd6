package model;

import java.util.List;

/**
 * The name PlaylistExporter builds a variant under: a playlist.StreamEntry.
 */
public class StreamEntry extends playlist.StreamEntry {
    public StreamEntry(String url, playlist.VideoStream stream, List<String> tags) {
        super(url, stream, tags);
    }
}
