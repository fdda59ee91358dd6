/*
 * Holds the attributes of one alternative rendition in public final fields that the constructor
 * sets once and nothing changes afterwards. The only logic is hasUrl, which reports whether a url
 * was given.
 */
package playlist;

import java.util.List;

/**
 * One EXT-X-MEDIA entry of a master playlist.
 */
public class Rendition {
    public final RenditionType type;
    public final String url;
    public final String groupId;
    public final String language;
    public final String assocLanguage;
    public final String name;
    public final boolean isDefault;
    public final boolean autoSelect;
    public final boolean forced;
    public final String inStreamId;
    /**
     * The list reference is stored as passed, so this field and the caller share the same list
     * object.
     */
    public final List<String> characteristics;
    public final String channels;

    public Rendition(RenditionType type, String url, String groupId, String language,
                     String assocLanguage, String name, boolean isDefault, boolean autoSelect,
                     boolean forced, String inStreamId, List<String> characteristics,
                     String channels) {
        this.type = type;
        this.url = url;
        this.groupId = groupId;
        this.language = language;
        this.assocLanguage = assocLanguage;
        this.name = name;
        this.isDefault = isDefault;
        this.autoSelect = autoSelect;
        this.forced = forced;
        this.inStreamId = inStreamId;
        this.characteristics = characteristics;
        this.channels = channels;
    }

    /**
     * Null and the empty string both count as no url, so callers need not tell the two apart.
     */
    public boolean hasUrl() {
        return url != null && !url.isEmpty();
    }
}
