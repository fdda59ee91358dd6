package formats;

import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import media.container.DelegatingExtractor;

/**
 * The MPEG transport stream extractor (ExoPlayer's TsExtractor) as extractor.ExtractorsFactory
 * creates it.
 */
public final class FormatExtractor extends DelegatingExtractor {
    public FormatExtractor() {
        super(new TsExtractor());
    }
}
