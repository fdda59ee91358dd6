package app.media3;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;

/**
 * An extractor that recognises no input and yields no tracks: once initialised it reports an
 * unseekable stream with no tracks, and every read ends the input.
 */
public final class NoopExtractor implements com.google.android.exoplayer2.extractor.Extractor {

    public NoopExtractor(int flags) {
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        return false;
    }

    @Override
    public void init(ExtractorOutput output) {
        output.endTracks();
        output.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) {
        return RESULT_END_OF_INPUT;
    }

    @Override
    public void seek(long position, long timeUs) {
        // There is no state to move.
    }

    @Override
    public void release() {
        // Nothing is held.
    }
}
