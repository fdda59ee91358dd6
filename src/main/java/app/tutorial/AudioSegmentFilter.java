/*
 * Accepts only file names starting with "audio_seg_", via SegmentFiles, so directory listings
 * yield audio segments; INSTANCE is one shared filter.
 */
package app.tutorial;

import java.io.File;
import java.io.FilenameFilter;

public final class AudioSegmentFilter implements FilenameFilter {
    public static final AudioSegmentFilter INSTANCE = new AudioSegmentFilter();

    @Override
    public final boolean accept(File dir, String name) {
        return SegmentFiles.isAudioSegmentName(name);
    }
}
