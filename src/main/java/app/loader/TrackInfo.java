package app.loader;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;

/**
 * One track of a file to be joined: its format, its index in the file, and the container the
 * joined file gets for it.
 */
public abstract class TrackInfo {
    public final String path;
    public final MediaFormat format;
    public final int trackIndex;
    /** The file whose format the joined track follows; null for that file itself. */
    public final String referencePath;
    public int container;

    public TrackInfo(String path, MediaFormat format, int trackIndex, String referencePath) {
        this.path = path;
        this.format = format;
        this.trackIndex = trackIndex;
        this.referencePath = referencePath;
        this.container = containerFor(format.getString(MediaFormat.KEY_MIME));
    }

    public abstract int defaultBufferSize();

    public abstract String extension();

    public String getPath() {
        return referencePath != null ? referencePath : path;
    }

    public int muxerFormat() {
        return container;
    }

    /**
     * The largest sample the track may hold, from the format when it says.
     */
    public int bufferSize() {
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            return Math.max(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), defaultBufferSize());
        }
        return defaultBufferSize();
    }

    /**
     * The path with the extension of the container, e.g. "a/clip.ts" -> "a/clip.mp4".
     */
    public String resolveOutputPath(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String parent = file.getParent();
        String resolved = base + "." + extension();
        return parent != null ? new File(parent, resolved).getPath() : resolved;
    }

    /**
     * WebM for VP8, VP9, Opus and Vorbis, MPEG-4 for everything else.
     */
    public static int containerFor(String mimeType) {
        if (MediaFormat.MIMETYPE_VIDEO_VP8.equals(mimeType) || MediaFormat.MIMETYPE_VIDEO_VP9.equals(mimeType)
                || MediaFormat.MIMETYPE_AUDIO_OPUS.equals(mimeType) || MediaFormat.MIMETYPE_AUDIO_VORBIS.equals(mimeType)) {
            return MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM;
        }
        return MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
    }
}
