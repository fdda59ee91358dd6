package playlist;

import java.util.Collections;
import java.util.List;

/**
 * A master playlist: its variant streams, I-frame streams and renditions. A null list is kept
 * as an empty one.
 */
public class AdaptiveSource {
    public final List<StreamEntry> streams;
    public final List<StreamEntry> iFrameStreams;
    public final List<Rendition> renditions;
    public final List<String> tags;
    /** EXT-X-START time offset in seconds, null when absent. */
    public final Float startOffset;

    public AdaptiveSource(List<StreamEntry> streams, List<StreamEntry> iFrameStreams,
                          List<Rendition> renditions, List<String> tags, Float startOffset) {
        this.streams = streams != null ? streams : Collections.<StreamEntry>emptyList();
        this.iFrameStreams = iFrameStreams != null ? iFrameStreams : Collections.<StreamEntry>emptyList();
        this.renditions = renditions != null ? renditions : Collections.<Rendition>emptyList();
        this.tags = tags != null ? tags : Collections.<String>emptyList();
        this.startOffset = startOffset;
    }
}
