package dash;

import java.io.Serializable;

/**
 * A loaded DASH manifest: the url it came from, its XML text (parsed again by ManifestParser when
 * needed), and the MPD's minBufferTime (ms) and profiles.
 */
public class ManifestRequest implements Serializable {
    public final String url;
    public final String text;
    public final long minBufferTime;
    public final String profiles;

    public ManifestRequest(String url, String text, long minBufferTime, String profiles) {
        this.url = url;
        this.text = text;
        this.minBufferTime = minBufferTime;
        this.profiles = profiles;
    }
}
