package model;

import java.util.List;

import playlist.RenditionType;

/**
 * The name PlaylistExporter builds a rendition under: a playlist.Rendition.
 */
public class Rendition extends playlist.Rendition {
    public Rendition(RenditionType type, String url, String groupId, String language,
                     String assocLanguage, String name, boolean isDefault, boolean autoSelect,
                     boolean forced, String inStreamId, List<String> characteristics,
                     String channels) {
        super(type, url, groupId, language, assocLanguage, name, isDefault, autoSelect, forced,
                inStreamId, characteristics, channels);
    }
}
