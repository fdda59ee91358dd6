package playlist;

import java.util.List;

/**
 * One variant of a master playlist: its EXT-X-STREAM-INF attributes and the url on the next
 * line. tags holds the unknown lines that came between the two.
 */
public class StreamEntry {
    public final String url;
    public final VideoStream stream;
    public final List<String> tags;

    public StreamEntry(String url, VideoStream stream, List<String> tags) {
        this.url = url;
        this.stream = stream;
        this.tags = tags;
    }
}
