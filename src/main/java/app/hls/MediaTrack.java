/*
 * Holds one media track's descriptive attributes next to its TrackInfo, in public mutable fields
 * that only the constructor sets here. Small predicates read sentinel and role codes. equals and
 * hashCode give tracks value identity, so they can be compared and kept in hash-based collections.
 */
package app.hls;

import app.util2.MediaHelpers;

import java.util.Arrays;

public class MediaTrack {

    public TrackInfo format;
    /**
     * Role code: 1 marks a main track and 2 an alternate one; any other value satisfies neither
     * predicate.
     */
    public int role;
    public boolean forced;
    public String language;
    public int width;
    /**
     * -1 means the height is unknown, which is what hasHeight tests.
     */
    public int height;
    public int sampleRate;
    public String codecs;
    public String mimeType;
    public String label;
    public String id;

    public MediaTrack(TrackInfo format, int role,
                      boolean forced, String language,
                      int width, int height, int sampleRate,
                      String codecs, String mimeType,
                      String label, String id) {
        this.format = format;
        this.role = role;
        this.forced = forced;
        this.language = language;
        this.width = width;
        this.height = height;
        this.sampleRate = sampleRate;
        this.codecs = codecs;
        this.mimeType = mimeType;
        this.label = label;
        this.id = id;
    }

    /**
     * True when the format's bitrate is not the -1 sentinel; it reads format, so format must be
     * non-null.
     */
    public boolean hasFormatId() {
        return format.bitrate != -1;
    }

    public boolean hasHeight() {
        return height != -1;
    }

    public boolean isMain() {
        return role == 1;
    }

    public boolean isAlternate() {
        return role == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MediaTrack.class != o.getClass()) return false;

        MediaTrack that = (MediaTrack) o;

        // sampleRate is left out, so two tracks that differ only in sample rate are equal;
        // primitive fields are boxed for the helper.
        return MediaHelpers.equalsNullSafe(format, that.format)
                && MediaHelpers.equalsNullSafe(role, that.role)
                && MediaHelpers.equalsNullSafe(forced, that.forced)
                && MediaHelpers.equalsNullSafe(language, that.language)
                && MediaHelpers.equalsNullSafe(width, that.width)
                && MediaHelpers.equalsNullSafe(height, that.height)
                && MediaHelpers.equalsNullSafe(codecs, that.codecs)
                && MediaHelpers.equalsNullSafe(mimeType, that.mimeType)
                && MediaHelpers.equalsNullSafe(label, that.label)
                && MediaHelpers.equalsNullSafe(id, that.id);
    }

    @Override
    public int hashCode() {

        // Hashes exactly the ten fields that equals compares, so equal tracks always get equal
        // hashes.
        return Arrays.hashCode(new Object[]{format, role, forced,
                language, width, height, codecs, mimeType, label, id});
    }

    @Override
    public String toString() {
        return "{ " + role
                + ", " + forced
                + ", " + width
                + ", " + height
                + ", " + format + " }";
    }

}
