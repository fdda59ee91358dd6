/*
 * Writes a single-variant HLS master playlist that points at one video URI and one audio
 * rendition, built from the public fields set before export is called. export checks those fields
 * and merges the video and audio codec strings. It then wraps the stream and rendition in an
 * HlsPlaylist and validates it with AppComponents. Only after that does it serialize the playlist
 * as UTF-8 text to outputPath. Each media path is passed to the inherited resolveUri together with
 * outputPath.
 */
package app.hls;

import com.google.android.exoplayer2.util.Util;

import exporter.BaseExporter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import playlist.AdaptiveSource;
import playlist.HlsPlaylist;
import playlist.RenditionType;
import playlist.Rendition;
import playlist.Resolution;
import playlist.StreamEntry;
import playlist.VideoStream;

import serialization.Charsets;
import serialization.ConfigException;
import serialization.ExportException;
import serialization.PlaylistWriter;
import serialization.TextPlaylistWriter;
import serialization.WriterSettings;

import validation.AppComponents;

public class PlaylistExporter extends BaseExporter {

    public String audioPath;
    public String videoPath;
    public int width;
    public int height;
    public String videoCodec;
    public String audioCodec;
    public int averageBandwidth;
    public int peakBandwidth;
    public int frameRate;

    public void export(String outputPath)
            throws ExportException, ConfigException, IOException {
        // Missing paths or codecs fail with an unchecked RuntimeException rather than the declared
        // exceptions.
        if ((videoPath == null)
                || videoPath.isEmpty()) {
            throw new RuntimeException("Missing video path");
        }
        if ((audioPath == null)
                || audioPath.isEmpty()) {
            throw new RuntimeException("Missing audio path");
        }
        if ((videoCodec == null)
                || videoCodec.isEmpty()) {
            throw new RuntimeException("Missing video codec");
        }
        if ((audioCodec == null)
                || audioCodec.isEmpty()) {
            throw new RuntimeException("Missing audio codec");
        }
        // Only one of the two bandwidths needs to be positive; the check fails only when both are
        // zero or negative.
        if ((averageBandwidth <= 0)
                && (peakBandwidth <= 0)) {
            throw new RuntimeException("Missing bandwidth info");
        }

        Rendition rendition = new Rendition(
                RenditionType.AUDIO,
                resolveUri(audioPath, outputPath),
                "audio", null, null, "audio", false, false, false, null, null, null
        );
        // The set merges both split codec lists and drops duplicates. HashSet order is
        // unspecified, so the codec order written may differ from the input strings.
        Set<String> codecs = new HashSet<>();
        codecs.addAll(Arrays.asList(Util.splitCodecs(videoCodec)));
        codecs.addAll(Arrays.asList(Util.splitCodecs(audioCodec)));
        // Bandwidth is the larger of the two values, e.g. average 0 and peak 800000 gives 800000.
        // Resolution is left null unless width and height are both positive, and a non-positive
        // frameRate becomes NaN.
        VideoStream stream = new VideoStream(
                Math.max(averageBandwidth, peakBandwidth),
                -1,
                new ArrayList<>(codecs),
                (width > 0) && (height > 0) ?
                        new Resolution(width, height)
                        : null,
                frameRate > 0 ? frameRate : Float.NaN,
                "audio",
                null, null, null, null
        );
        StreamEntry entry = new StreamEntry(
                resolveUri(videoPath,
                        outputPath),
                stream,
                null
        );

        List<Rendition> renditions = Collections.singletonList(rendition);
        List<StreamEntry> streams = Collections.singletonList(entry);

        HlsPlaylist playlist = new HlsPlaylist(
                new AdaptiveSource(streams, null,
                        renditions, null, null
                ),
                null, true, 6, null);
        // Opening the stream creates or truncates outputPath before validation runs. The finally
        // block closes it on every path, including a failed validation or write.
        FileOutputStream out = new FileOutputStream(outputPath);
        try {
            PlaylistWriter writer = new TextPlaylistWriter(
                    out,
                    Charsets.UTF_8
            );
            AppComponents result = AppComponents.validate(
                    playlist, WriterSettings.DEFAULT);
            if (!result.isValid()) {
                // The validation errors travel inside the ConfigException, which has an empty
                // message.
                throw new ConfigException("", (Set) result.errors);
            }
            writer.write(playlist);
            // Flushes the writer's underlying stream before out is closed in the finally block.
            writer.output.stream.flush();
        } finally {
            out.close();
        }
    }

}
