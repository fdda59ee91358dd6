package media.elementary;

import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import media.container.DelegatingExtractor;

/**
 * The extractor of an elementary AAC stream in ADTS framing.
 */
public class ElementaryExtractor extends DelegatingExtractor {
    public ElementaryExtractor() {
        super(new AdtsExtractor());
    }
}
