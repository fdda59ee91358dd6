package model;

import playlist.RenditionType;

/**
 * The rendition types under the name PlaylistExporter uses.
 */
public final class MediaType {
    public static final RenditionType AUDIO = RenditionType.AUDIO;
    public static final RenditionType VIDEO = RenditionType.VIDEO;
    public static final RenditionType SUBTITLES = RenditionType.SUBTITLES;
    public static final RenditionType CLOSED_CAPTIONS = RenditionType.CLOSED_CAPTIONS;
}
