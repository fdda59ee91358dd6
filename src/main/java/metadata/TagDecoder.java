package metadata;

import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

/**
 * The ID3 tag decoder's types under the names the app uses.
 */
public final class TagDecoder {

    /**
     * Chooses which ID3 frames to decode by version and frame id.
     */
    public interface FramePredicate extends Id3Decoder.FramePredicate {
    }

    private TagDecoder() {
    }
}
