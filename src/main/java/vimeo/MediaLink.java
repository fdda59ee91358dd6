/*
 * Pairs a description with a URL. Two links are equal when both fields match, with nulls compared
 * null-safely, and the hash uses the URL alone.
 */
package vimeo;

import app.util2.MediaHelpers;

public class MediaLink {
    public String description;
    public String url;

    public MediaLink(String description, String url) {
        this.description = description;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true; // Equal instances
        }
        if ((other == null) || (MediaLink.class != other.getClass())) {
            return false; // Other instance is not a MediaLink instance
        }

        MediaLink otherLink = (MediaLink) other;
        if (!MediaHelpers.equalsNullSafe(description, otherLink.description)) {
            return false; // Descriptions are not the same
        }
        if (!MediaHelpers.equalsNullSafe(url, otherLink.url)) {
            return false; // Link URLs are not the same
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing only the URL stays consistent with equals, since equal links always share a URL.
        // Links that differ only in description land in the same bucket.
        return MediaHelpers.hashCodeNullSafe(url);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("description: ").append(description);
        result.append(", url: ").append(url);
        return result.toString();
    }
}
