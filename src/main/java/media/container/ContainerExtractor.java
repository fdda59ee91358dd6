package media.container;

import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

/**
 * The Matroska/WebM container extractor with the given flags.
 */
public class ContainerExtractor extends DelegatingExtractor {
    public ContainerExtractor(int flags) {
        super(new MatroskaExtractor(flags));
    }
}
