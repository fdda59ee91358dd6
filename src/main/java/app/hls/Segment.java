/*
 * Holds one playlist segment, either the init segment or a media segment, with its resolved URL
 * and a duration in microseconds that is -1 when unknown.
 */
package app.hls;

import app.util2.MediaHelpers;
import java.util.Arrays;

public class Segment {
    public boolean isInit;
    public String url;
    /**
     * Kept mutable because buildSegments adds a merged duration to it.
     */
    public long durationUs;


    public Segment(boolean isInit, String url, long duration) {
        this.isInit = isInit;
        this.url = url;
        this.durationUs = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)  return true;
        if (o == null || Segment.class != o.getClass()) {
            return false;
        } else {
            Segment seg = (Segment) o;
            // Equality needs all three fields to match.
            return MediaHelpers.equalsNullSafe(isInit, seg.isInit) && MediaHelpers.equalsNullSafe(url, seg.url)
                    && MediaHelpers.equalsNullSafe((long)durationUs, seg.durationUs);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the URL, which stays consistent with equals because equal segments always
        // share a URL.
        return Arrays.hashCode(new Object[] {url});
    }

    @Override
    public String toString() {
        return "{ isInit: " + isInit + ", url: " + url + ", durationUs: " + durationUs + " }";
    }

}
