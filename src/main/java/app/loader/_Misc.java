package app.loader;

import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Pair;

import java.io.IOException;

import app.error.TrackException;
import media.FileEntry;

/**
 * Helpers of the MediaMuxer join: opening an entry with MediaExtractor and reading the format
 * of its video or audio track.
 */
public final class _Misc {

    /** Index of the track in its file, kept in the format read from it. */
    public static final String KEY_TRACK_INDEX = "app-track-index";

    /**
     * Opens the media entry of a pair; with an init segment (API 23+) the two files are read as
     * one stream.
     */
    public static MediaExtractor openSource(Pair<FileEntry, FileEntry> pair) throws IOException {
        if (pair.first == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return openExtractor(pair.second.path);
        }
        MediaExtractor extractor = new MediaExtractor();
        final RangeReader reader = new RangeReader(pair);
        try {
            extractor.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return reader.read(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return reader.firstLength() + reader.second.length();
                }

                @Override
                public void close() throws IOException {
                    reader.close();
                }
            });
        } catch (IOException e) {
            extractor.release();
            reader.close();
            throw e;
        }
        return extractor;
    }

    public static MediaExtractor openExtractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    public static MediaFormat readVideoFormat(MediaExtractor extractor) {
        return readFormat(extractor, "video/");
    }

    public static MediaFormat readAudioFormat(MediaExtractor extractor) {
        return readFormat(extractor, "audio/");
    }

    /**
     * The format of the first track whose MIME type starts with prefix, or null; its index is
     * stored under KEY_TRACK_INDEX.
     */
    public static MediaFormat readFormat(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                format.setInteger(KEY_TRACK_INDEX, i);
                return format;
            }
        }
        return null;
    }

    public static VideoTrackInfo makeVideoInfo(String path, MediaFormat format, String referencePath)
            throws TrackException {
        if (format == null) {
            throw new TrackException(path, null);
        }
        return new VideoTrackInfo(path, format, trackIndex(format), referencePath);
    }

    public static AudioTrackInfo makeAudioInfo(String path, MediaFormat format, String referencePath)
            throws TrackException {
        if (format == null) {
            throw new TrackException(path, null);
        }
        return new AudioTrackInfo(path, format, trackIndex(format), referencePath);
    }

    public static int trackIndex(MediaFormat format) {
        return format.containsKey(KEY_TRACK_INDEX) ? format.getInteger(KEY_TRACK_INDEX) : 0;
    }

    /**
     * Both tracks go into one file, so they need the same container: AAC audio cannot go with
     * VP9 video into WebM, nor Opus audio with H.264 video into MPEG-4.
     */
    public static void alignTracks(VideoTrackInfo video, AudioTrackInfo audio) throws TrackException {
        if (video.container != audio.container) {
            throw new TrackException(audio.path, audio.format);
        }
    }
}
