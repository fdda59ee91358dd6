/*
 * Value type pairing a text description with the MediaStreamInfo of a stream, equal when both
 * fields match.
 */
package app.media;

import app.util2.MediaHelpers;

public class MediaEntry {
    public String description;
    public MediaStreamInfo id;

    public MediaEntry(String description, MediaStreamInfo id) {
        this.description = description;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if(this == o) {
            result = true;
            return result;
        } else if(o != null && MediaEntry.class == o.getClass()) {
            MediaEntry st = (MediaEntry)o;
            return MediaHelpers.equalsNullSafe(this.description, st.description) && MediaHelpers.equalsNullSafe(this.id, st.id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashing only the stream info stays consistent with equals, since equal entries share it;
        // entries differing only in description just share a hash.
        return MediaHelpers.hashCodeNullSafe(this.id);
    }

    @Override
    public String toString() {
        return "description: " + this.description + ", id: " + this.id;
    }
}
