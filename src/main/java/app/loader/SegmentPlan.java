package app.loader;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Pair;

import java.util.Arrays;
import java.util.List;

import app.sort.TrackCursor;
import media.FileEntry;

/**
 * Looks at the first media entry of the video and of the audio list and decides whether the
 * platform muxer can join them: both tracks must be found and be of a codec MediaMuxer writes.
 */
public class SegmentPlan extends OutputSpec {

    public static final List<String> MUXER_VIDEO = Arrays.asList(
            MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_VIDEO_HEVC,
            MediaFormat.MIMETYPE_VIDEO_MPEG4, MediaFormat.MIMETYPE_VIDEO_H263,
            MediaFormat.MIMETYPE_VIDEO_VP8, MediaFormat.MIMETYPE_VIDEO_VP9);

    public static final List<String> MUXER_AUDIO = Arrays.asList(
            MediaFormat.MIMETYPE_AUDIO_AAC, MediaFormat.MIMETYPE_AUDIO_AMR_NB,
            MediaFormat.MIMETYPE_AUDIO_AMR_WB, MediaFormat.MIMETYPE_AUDIO_OPUS,
            MediaFormat.MIMETYPE_AUDIO_VORBIS);

    public final boolean videoWanted;
    public final boolean audioWanted;
    /** Path of the first media entry, video first; null when both lists are empty. */
    public String firstFile;

    public SegmentPlan(List<FileEntry> videoSegments, List<FileEntry> audioSegments) {
        videoWanted = !videoSegments.isEmpty();
        audioWanted = !audioSegments.isEmpty();
        if (videoWanted) {
            Pair<FileEntry, FileEntry> first = firstMedia(videoSegments);
            if (first != null) {
                videoPath = first.second.path;
                videoFormat = probe(first, true);
            }
        }
        if (audioWanted) {
            Pair<FileEntry, FileEntry> first = firstMedia(audioSegments);
            if (first != null) {
                audioPath = first.second.path;
                audioFormat = probe(first, false);
            }
        }
        firstFile = videoPath != null ? videoPath : audioPath;
    }

    public static Pair<FileEntry, FileEntry> firstMedia(List<FileEntry> segments) {
        TrackCursor cursor = new TrackCursor(segments);
        cursor.moveToFirst();
        return cursor.hasNext() ? cursor.current() : null;
    }

    /**
     * The format of the entry's video (or audio) track; null when the entry cannot be read.
     */
    public static MediaFormat probe(Pair<FileEntry, FileEntry> entry, boolean video) {
        MediaExtractor extractor = null;
        try {
            extractor = _Misc.openSource(entry);
            return video ? _Misc.readVideoFormat(extractor) : _Misc.readAudioFormat(extractor);
        } catch (Exception e) {
            return null;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    public boolean hasFirstFile() {
        return firstFile != null;
    }

    /**
     * Every wanted track was found, and at least one is wanted.
     */
    @Override
    public boolean isValid() {
        return (videoWanted || audioWanted)
                && (!videoWanted || videoFormat != null)
                && (!audioWanted || audioFormat != null);
    }

    public boolean canConcatenate() {
        return isValid()
                && (videoFormat == null || MUXER_VIDEO.contains(videoFormat.getString(MediaFormat.KEY_MIME)))
                && (audioFormat == null || MUXER_AUDIO.contains(audioFormat.getString(MediaFormat.KEY_MIME)));
    }
}
