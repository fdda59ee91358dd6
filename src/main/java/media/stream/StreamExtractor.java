/*
 * Hands a fresh ExoPlayer FLV extractor, built with no arguments, to the forwarding base class.
 */
package media.stream;

import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import media.container.DelegatingExtractor;

/**
 * The FLV stream extractor.
 */
public class StreamExtractor extends DelegatingExtractor {
    public StreamExtractor() {
        super(new FlvExtractor());
    }
}
