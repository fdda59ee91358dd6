package media.container;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.List;

/**
 * The fragmented MP4 extractor: flags, a timestamp adjuster, a known track, closed-caption
 * formats and an output for emsg boxes, each of which may be null or empty.
 */
public class FragmentedContainerExtractor extends DelegatingExtractor {
    public FragmentedContainerExtractor(int flags, TimestampAdjuster timestampAdjuster, Track sideloadedTrack,
                                        List<Format> closedCaptionFormats, TrackOutput emsgTrackOutput) {
        super(new FragmentedMp4Extractor(flags, timestampAdjuster, sideloadedTrack, closedCaptionFormats, emsgTrackOutput));
    }
}
