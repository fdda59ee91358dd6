package app.hls;

import android.media.MediaMetadataRetriever;

import exporter.BaseExporter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.FileEntry;

import playlist.HlsPlaylist;
import playlist.MediaSource;
import playlist.SegmentRef;
import playlist.SegmentTime;

import serialization.Charsets;
import serialization.ExportException;
import serialization.PlaylistWriter;
import serialization.TextPlaylistWriter;

/**
 * Writes an HLS media playlist for downloaded segment files, so that the folder plays without
 * merging: the init segment (if any) as EXT-X-MAP, then one EXTINF entry per segment, with paths
 * relative to the playlist.
 */
public class FileListWriter extends BaseExporter {

    public List<FileEntry> files;

    public void write(String outputPath) throws IOException, ExportException {
        List<SegmentRef> segments = new ArrayList<>(files.size());
        SegmentRef init = null;
        double maxDuration = 0;
        for (FileEntry file : files) {
            String uri = resolveUri(file.path, outputPath);
            if (file.isInit) {
                init = new SegmentRef(uri, null, 0, -1);
                continue;
            }
            double seconds = durationSeconds(file);
            maxDuration = Math.max(maxDuration, seconds);
            segments.add(new SegmentRef(uri, new SegmentTime((float) seconds, null), 0, -1));
        }
        MediaSource media = new MediaSource(segments, init, (int) Math.ceil(maxDuration), 0, true);
        HlsPlaylist playlist = new HlsPlaylist(null, media, true, init != null ? 7 : 3, null);
        try (FileOutputStream stream = new FileOutputStream(outputPath)) {
            PlaylistWriter writer = new TextPlaylistWriter(stream, Charsets.UTF_8);
            writer.write(playlist);
            writer.output.stream.flush();
        }
    }

    /**
     * The duration the entry carries, else the one its file reports; 0 when neither is known.
     */
    public final double durationSeconds(FileEntry file) {
        if (file.durationUs > 0) {
            return file.durationUs / 1000000.0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) / 1000.0 : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}
