package media.elementary;

import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;

import media.container.DelegatingExtractor;

/**
 * The extractor of an elementary AC-3 stream.
 */
public class ElementaryStreamExtractor extends DelegatingExtractor {
    public ElementaryStreamExtractor() {
        super(new Ac3Extractor());
    }
}
