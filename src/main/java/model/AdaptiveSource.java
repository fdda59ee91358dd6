package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The name PlaylistExporter builds a master playlist under: a playlist.AdaptiveSource.
 */
public class AdaptiveSource extends playlist.AdaptiveSource {
    public AdaptiveSource(List<? extends playlist.StreamEntry> streams,
                          List<? extends playlist.StreamEntry> iFrameStreams,
                          List<? extends playlist.Rendition> renditions, List<String> tags,
                          Float startOffset) {
        super(streams != null ? new ArrayList<>(streams) : null,
                iFrameStreams != null ? new ArrayList<>(iFrameStreams) : null,
                renditions != null ? new ArrayList<>(renditions) : null, tags, startOffset);
    }
}
