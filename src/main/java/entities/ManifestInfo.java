/*
 * A value object whose equality and hash cover all three fields; profiles is compared with
 * Objects.equals, so two null profiles count as equal.
 */
package entities;

import java.util.Objects;

/**
 * One row of "download_mpeg_dash_manifest_info": what a local MPD needs from the original
 * manifest.
 */
public class ManifestInfo {
    public long id;
    public long minBufferTime;
    public String profiles;

    public ManifestInfo(long id, long minBufferTime, String profiles) {
        this.id = id;
        this.minBufferTime = minBufferTime;
        this.profiles = profiles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ManifestInfo.
        if (o == null || getClass() != o.getClass()) return false;
        ManifestInfo that = (ManifestInfo) o;
        return id == that.id && minBufferTime == that.minBufferTime && Objects.equals(profiles, that.profiles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, minBufferTime, profiles);
    }
}
