package extractor;

import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import media.container.DelegatingExtractor;

/**
 * The MP4 extractor (ExoPlayer's Mp4Extractor with the given flags) as ExtractorsFactory creates
 * it.
 */
public final class BasicExtractor extends DelegatingExtractor {
    public BasicExtractor(int flags) {
        super(new Mp4Extractor(flags));
    }
}
