/*
 * Shared predicates whose behavior is picked by kind. evaluate rejects every ID3 frame. matches
 * chooses its test, and with it the type item must have, from kind.
 */
package app.runner;

import app.hls.MediaTrack;
import app.media.MediaStreamInfo;
import app.tutorial.SegmentFiles;
import app.common.Filter2;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import app.mime.MimeTypes;

public final class DefaultPredicate implements Id3Decoder.FramePredicate, Filter2 {

    public static final DefaultPredicate
            KIND_ZERO = new DefaultPredicate(0),
            KIND_TWO = new DefaultPredicate(2),
            KIND_THREE = new DefaultPredicate(3);

    public final int kind;
    public DefaultPredicate(int kind) { this.kind = kind; }

    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Always false, whatever the version and frame id.
        return false;
    }

    @Override
    public boolean matches(Object item) {
        // KIND_ZERO and KIND_TWO fall to the default video segment-name test, and KIND_THREE
        // checks for alternate tracks. Kind 4 counts a null MIME type as video.
        switch (kind) {
            case 3:
                MediaTrack track = (MediaTrack) item;
                return track.isAlternate();
            case 4:
                String mimeType = (String) item;
                return mimeType == null || MimeTypes.isVideo(mimeType);
            case 5:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isAudio();
            default:
                String segment = (String) item;
                return SegmentFiles.isVideoSegmentName(segment);
        }
    }
}
