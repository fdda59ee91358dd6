/*
 * Value type describing one segment of a stream by its URL, a boolean flag and two long timing
 * values, compared field by field.
 */
package app.media;

import java.util.Arrays;

import app.util2.MediaHelpers;

public class MediaSegment {
    public boolean initialized;
    public String url;
    public long offsetUs;
    public long durationUs;

    public MediaSegment(boolean initialized, String url, long offsetUs, long durationUs) {
        this.initialized = initialized;
        this.url = url;
        this.offsetUs = offsetUs;
        this.durationUs = durationUs;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if(this == o) {
            result = true;
            return result;
        } else if(o != null && MediaSegment.class == o.getClass()) {
            MediaSegment st = (MediaSegment)o;
            // All four fields must match; the primitives are boxed only to reuse the null-safe
            // helper.
            return MediaHelpers.equalsNullSafe(Boolean.valueOf(this.initialized), Boolean.valueOf(st.initialized)) && MediaHelpers.equalsNullSafe(this.url, st.url) && MediaHelpers.equalsNullSafe(Long.valueOf(this.offsetUs), Long.valueOf(st.offsetUs)) && MediaHelpers.equalsNullSafe(Long.valueOf(this.durationUs), Long.valueOf(st.durationUs));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash uses the URL alone, which is consistent with equals since equal segments share
        // a URL. Segments of one URL at different offsets collide but stay unequal.
        return Arrays.hashCode(new Object[]{this.url});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{ isInit: ").append(this.initialized).append(", url: ").append(this.url).append(", offset: ").append(this.offsetUs).append(", durationUs: ").append(this.durationUs);
        b.append(" }");
        return b.toString();
    }
}
