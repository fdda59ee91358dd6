package parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Options of the playlist parser. DEFAULT lists the codec prefixes a downloaded stream may use:
 * H.264, H.265 and AAC, which the merge step can put in an MP4 file. A track keeps its place only
 * if each of its codecs starts with one of them.
 */
public class Options {
    public static final List<String> DEFAULT = Collections.unmodifiableList(
            Arrays.asList("avc1", "avc3", "hev1", "hvc1", "mp4a"));
}
