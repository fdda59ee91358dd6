package app.media;

import android.text.TextUtils;

import app.hls.FileListWriter;

import exporter.BaseExporter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import media.FileEntry;

/**
 * Writes a static MPD for downloaded DASH segments, so that the folder plays without merging:
 * one video and one audio representation, each a SegmentList of the local files (paths relative
 * to the manifest) with a timeline of their durations.
 */
public class DashManifestWriter extends BaseExporter {

    public static final int TIMESCALE = 1000;

    public String profiles;
    public long minBufferTime;

    public List<FileEntry> videoFiles;
    public int videoId;
    public String videoCodecs;
    public int width;
    public int height;
    public int frameRate;
    public int videoBandwidth;

    public List<FileEntry> audioFiles;
    public int audioId;
    public String audioCodecs;
    public int samplingRate;
    public int audioBandwidth;

    public void write(String outputPath) throws IOException {
        StringBuilder video = new StringBuilder();
        StringBuilder audio = new StringBuilder();
        long videoMs = videoFiles != null && !videoFiles.isEmpty()
                ? appendSegmentList(video, videoFiles, outputPath) : 0;
        long audioMs = audioFiles != null && !audioFiles.isEmpty()
                ? appendSegmentList(audio, audioFiles, outputPath) : 0;

        StringBuilder mpd = new StringBuilder(4096);
        mpd.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        mpd.append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\"");
        attribute(mpd, "profiles", !TextUtils.isEmpty(profiles) ? profiles : "urn:mpeg:dash:profile:isoff-on-demand:2011");
        attribute(mpd, "minBufferTime", duration(minBufferTime));
        attribute(mpd, "mediaPresentationDuration", duration(Math.max(videoMs, audioMs)));
        mpd.append(">\n <Period id=\"0\" start=\"PT0S\">\n");
        if (video.length() > 0) {
            mpd.append("  <AdaptationSet contentType=\"video\" segmentAlignment=\"true\">\n");
            mpd.append("   <Representation");
            attribute(mpd, "id", "video" + videoId);
            attribute(mpd, "mimeType", mimeType(videoFiles, "video"));
            attribute(mpd, "codecs", videoCodecs);
            attribute(mpd, "bandwidth", String.valueOf(Math.max(videoBandwidth, 0)));
            if (width > 0 && height > 0) {
                attribute(mpd, "width", String.valueOf(width));
                attribute(mpd, "height", String.valueOf(height));
            }
            if (frameRate > 0) {
                attribute(mpd, "frameRate", String.valueOf(frameRate));
            }
            mpd.append(">\n").append(video).append("   </Representation>\n  </AdaptationSet>\n");
        }
        if (audio.length() > 0) {
            mpd.append("  <AdaptationSet contentType=\"audio\" segmentAlignment=\"true\">\n");
            mpd.append("   <Representation");
            attribute(mpd, "id", "audio" + audioId);
            attribute(mpd, "mimeType", mimeType(audioFiles, "audio"));
            attribute(mpd, "codecs", audioCodecs);
            attribute(mpd, "bandwidth", String.valueOf(Math.max(audioBandwidth, 0)));
            if (samplingRate > 0) {
                attribute(mpd, "audioSamplingRate", String.valueOf(samplingRate));
            }
            mpd.append(">\n").append(audio).append("   </Representation>\n  </AdaptationSet>\n");
        }
        mpd.append(" </Period>\n</MPD>\n");

        try (Writer writer = new OutputStreamWriter(new FileOutputStream(outputPath), StandardCharsets.UTF_8)) {
            writer.write(mpd.toString());
        }
    }

    /**
     * Appends the SegmentList of the files and returns their total duration in ms.
     */
    public final long appendSegmentList(StringBuilder b, List<FileEntry> files, String outputPath) {
        FileListWriter durations = new FileListWriter();
        StringBuilder timeline = new StringBuilder();
        StringBuilder urls = new StringBuilder();
        String init = null;
        long time = 0;
        for (FileEntry file : files) {
            String uri = escape(resolveUri(file.path, outputPath));
            if (file.isInit) {
                init = uri;
                continue;
            }
            long ms = Math.round(durations.durationSeconds(file) * TIMESCALE);
            timeline.append("      <S t=\"").append(time).append("\" d=\"").append(ms).append("\"/>\n");
            urls.append("     <SegmentURL media=\"").append(uri).append("\"/>\n");
            time += ms;
        }
        b.append("    <SegmentList timescale=\"").append(TIMESCALE).append("\">\n");
        if (init != null) {
            b.append("     <Initialization sourceURL=\"").append(init).append("\"/>\n");
        }
        b.append("     <SegmentTimeline>\n").append(timeline).append("     </SegmentTimeline>\n");
        b.append(urls).append("    </SegmentList>\n");
        return time;
    }

    public static String mimeType(List<FileEntry> files, String type) {
        String path = files.get(files.size() - 1).path.toLowerCase(Locale.US);
        return type + (path.endsWith(".webm") || path.endsWith(".weba") ? "/webm" : "/mp4");
    }

    /**
     * ISO 8601 duration of milliseconds, e.g. 1500 gives "PT1.500S".
     */
    public static String duration(long ms) {
        return String.format(Locale.US, "PT%d.%03dS", ms / 1000, ms % 1000);
    }

    public static void attribute(StringBuilder b, String name, String value) {
        if (value != null) {
            b.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    public static String escape(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
