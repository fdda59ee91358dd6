package playlist;

/**
 * A whole playlist file: either a master (adaptive) or a media playlist, the version it declares
 * and whether it starts with EXTM3U.
 */
public class HlsPlaylist {
    public final AdaptiveSource master;
    public final MediaSource media;
    public final boolean extended;
    public final int version;
    /** True writes EXT-X-INDEPENDENT-SEGMENTS; null or false leaves it out. */
    public final Boolean independentSegments;

    public HlsPlaylist(AdaptiveSource master, MediaSource media, boolean extended, int version,
                       Boolean independentSegments) {
        this.master = master;
        this.media = media;
        this.extended = extended;
        this.version = version;
        this.independentSegments = independentSegments;
    }

    public boolean isMaster() {
        return master != null;
    }

    public boolean isMedia() {
        return media != null;
    }
}
