/*
 * Wraps one ExoPlayer extractor and forwards each of the five Extractor calls to it with the same
 * arguments, returning its results unchanged. Subclasses only choose which extractor to build and
 * pass it to the constructor. Nothing here enforces ExoPlayer's call order (sniff, init, reads
 * with seeks between them, release last); the caller must keep it.
 */
package media.container;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.IOException;

/**
 * One of ExoPlayer's extractors under one of the app's names: every call goes to it.
 */
public class DelegatingExtractor implements Extractor {
    public final Extractor extractor;

    public DelegatingExtractor(Extractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return extractor.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        extractor.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // The int is ExoPlayer's read result (continue, seek or end of input), passed back so the
        // caller's read loop acts on the wrapped extractor's signal.
        return extractor.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        extractor.seek(position, timeUs);
    }

    @Override
    public void release() {
        extractor.release();
    }
}
