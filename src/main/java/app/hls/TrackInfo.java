/*
 * Holds the five values that identify a master-playlist track and gives value equality over all of
 * them. Two tracks with the same bitrate, name, group id, codecs and url compare equal and hash
 * alike.
 */
package app.hls;

import java.util.Arrays;
import java.util.Objects;

/**
 * What identifies a track of a master playlist: bitrate (-1 when unknown), name, group id,
 * codecs joined with commas, and the resolved url.
 */
public class TrackInfo {
    public int bitrate;
    public String name;
    public String groupId;
    public String codecs;
    public String url;

    public TrackInfo(int bitrate, String name, String groupId, String codecs, String url) {
        this.bitrate = bitrate;
        this.name = name;
        this.groupId = groupId;
        this.codecs = codecs;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a plain TrackInfo.
        if (o == null || TrackInfo.class != o.getClass()) return false;
        TrackInfo that = (TrackInfo) o;
        return bitrate == that.bitrate && Objects.equals(name, that.name)
                && Objects.equals(groupId, that.groupId) && Objects.equals(codecs, that.codecs)
                && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares; a null field adds zero to the hash.
        return Arrays.hashCode(new Object[]{bitrate, name, groupId, codecs, url});
    }

    @Override
    public String toString() {
        return "{ " + bitrate + ", " + name + ", " + groupId + ", " + codecs + ", " + url + " }";
    }
}
