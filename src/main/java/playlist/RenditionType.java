package playlist;

/**
 * TYPE of an EXT-X-MEDIA rendition. The declaration order is read by ordinal
 * (PlaylistParser.typeOf).
 */
public enum RenditionType {
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    SUBTITLES("SUBTITLES"),
    CLOSED_CAPTIONS("CLOSED-CAPTIONS");

    public final String value;

    RenditionType(String value) {
        this.value = value;
    }

    /**
     * The constant written as value in a playlist, or null for an unknown one.
     */
    public static RenditionType fromValue(String value) {
        for (RenditionType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
