/*
 * Turns a fetched HLS playlist into an AdaptiveSource, a MediaSource or a SniffState failure. run
 * fetches the text through DashClient, readLines cleans it, and parse checks the header, then
 * hands off to parseMaster or parseMedia. attributes, byteRange and intValue are shared by both
 * parsers. deliver turns a Result into exactly one listener call: enqueue fetches and delivers on
 * the calling thread, while SniffTask fetches in the background and delivers on the main thread.
 */
package app.hls;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adblock.RequestPriority;
import app.media.DashClient;

import playlist.AdaptiveSource;
import playlist.MediaSource;
import playlist.Rendition;
import playlist.RenditionType;
import playlist.Resolution;
import playlist.SegmentRef;
import playlist.SegmentTime;
import playlist.StreamEntry;
import playlist.VideoStream;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Loads an HLS playlist and tells a master (adaptive) playlist from a media playlist. SniffTask
 * does it in the background, enqueue and run on the calling thread.
 */
public class RequestRunner {

    /**
     * A name of capitals, digits and hyphens, then either a quoted value that may hold commas or a
     * bare value up to the next comma. For example,
     * BANDWIDTH=1280000,CODECS="avc1.4d401f,mp4a.40.2" yields two pairs, and the codecs value
     * keeps its comma.
     */
    public static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /**
     * Why a load failed. The order is read by ordinal: 1 is not found, 2 is connection lost, any
     * other value is a corrupted file.
     */
    public enum SniffState {
        /**
         * run never returns this state; only SniffTask.onCancelled reports it.
         */
        CANCELLED,
        FILE_NOT_FOUND,
        CONNECTION_LOST,
        FILE_CORRUPTED
    }

    /**
     * Receives the result of one load: exactly one of the three results is reported.
     */
    public interface SniffListener {
        void onAdaptiveSourceLoaded(HttpRequest request, AdaptiveSource source, Object data);

        void onMediaSourceLoaded(HttpRequest request, MediaSource source, Object data);

        void onFailed(HttpRequest request, SniffState state, Object data);
    }

    /**
     * The loaded media playlist, if any.
     */
    public static class Outcome {
        public final MediaSource value;

        public Outcome(MediaSource value) {
            this.value = value;
        }

        public boolean hasValue() {
            return value != null;
        }
    }

    /**
     * The result of run: error is null on success; a master playlist goes to adaptive and a
     * media playlist to outcome.
     */
    public static class Result {
        public final SniffState error;
        public final AdaptiveSource adaptive;
        public final Outcome outcome;

        public Result(SniffState error, AdaptiveSource adaptive, MediaSource media) {
            this.error = error;
            this.adaptive = adaptive;
            // outcome is always created, even for a null media playlist, so it is never null and
            // hasValue tells the cases apart.
            this.outcome = new Outcome(media);
        }
    }

    /**
     * A playlist request waiting to run: a request as DashClient queues its manifests.
     */
    public static DashClient.Request newRequest(RequestPriority priority, HttpRequest request) {
        return new DashClient.Request(priority, request);
    }

    /**
     * Loads the playlist on the calling thread and reports to the listener before returning.
     */
    public static void enqueue(DashClient.Request request, SniffListener listener, Object data) {
        // Blocks the caller for the whole network fetch.
        Result result = run(request.priority, request.request);
        deliver(request.request, result, listener, data);
    }

    public static void deliver(HttpRequest request, Result result, SniffListener listener, Object data) {
        if (result.error != null) {
            listener.onFailed(request, result.error, data);
        } else if (result.adaptive != null) {
            listener.onAdaptiveSourceLoaded(request, result.adaptive, data);
        } else {
            listener.onMediaSourceLoaded(request, result.outcome.value, data);
        }
    }

    /**
     * A 404 gives FILE_NOT_FOUND, any other failure to fetch gives CONNECTION_LOST and text that
     * is no playlist gives FILE_CORRUPTED.
     */
    public static Result run(RequestPriority priority, HttpRequest request) {
        // A null priority throws NullPointerException before any fetch starts.
        Objects.requireNonNull(priority);
        String text;
        try {
            text = DashClient.fetchText(request);
        } catch (IOException e) {
            return new Result(SniffState.CONNECTION_LOST, null, null);
        }
        if (text == null) {
            return new Result(SniffState.FILE_NOT_FOUND, null, null);
        }
        return parse(readLines(text));
    }

    /**
     * The trimmed, non-empty lines of the text.
     */
    public static List<String> readLines(String text) {
        List<String> lines = new ArrayList<>(64);
        // CRLF is tried before the single characters, and trimming plus dropping blank lines makes
        // index 0 the first non-blank line.
        for (String line : text.split("\\r\\n|\\r|\\n")) {
            line = line.trim();
            if (line.length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * A playlist with EXT-X-STREAM-INF or EXT-X-MEDIA lines is a master playlist, any other
     * playlist a media playlist.
     */
    public static Result parse(List<String> lines) {
        // Text whose first line does not start with #EXTM3U is no playlist at all.
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            return new Result(SniffState.FILE_CORRUPTED, null, null);
        }
        try {
            for (String line : lines) {
                // One such tag anywhere in the text makes the whole playlist a master playlist.
                if (line.startsWith("#EXT-X-STREAM-INF:") || line.startsWith("#EXT-X-MEDIA:")) {
                    return new Result(null, parseMaster(lines), null);
                }
            }
            return new Result(null, null, parseMedia(lines));
        } catch (RuntimeException e) {
            return new Result(SniffState.FILE_CORRUPTED, null, null);
        }
    }

    public static AdaptiveSource parseMaster(List<String> lines) {
        List<StreamEntry> streams = new ArrayList<>();
        List<StreamEntry> iFrameStreams = new ArrayList<>();
        List<Rendition> renditions = new ArrayList<>();
        Float startOffset = null;
        VideoStream pending = null;
        List<String> pendingTags = new ArrayList<>();
        // Starts at 1 to skip the #EXTM3U header.
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                // The stream info describes the next URI line. A second STREAM-INF before a URI
                // discards the first one along with its tags.
                pending = parseStream(attributes(line));
                pendingTags = new ArrayList<>();
            } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line);
                // I-frame streams carry their URI as an attribute, with no following line and no
                // tags.
                iFrameStreams.add(new StreamEntry(attributes.get("URI"), parseStream(attributes), null));
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> a = attributes(line);
                String characteristics = a.get("CHARACTERISTICS");
                RenditionType type = RenditionType.fromValue(a.get("TYPE"));
                if (type == null) {
                    // A rendition of an unknown type cannot be bound to any stream.
                    continue;
                }
                renditions.add(new Rendition(
                        type, a.get("URI"), a.get("GROUP-ID"),
                        a.get("LANGUAGE"), a.get("ASSOC-LANGUAGE"), a.get("NAME"),
                        "YES".equals(a.get("DEFAULT")), "YES".equals(a.get("AUTOSELECT")),
                        "YES".equals(a.get("FORCED")), a.get("INSTREAM-ID"),
                        characteristics != null ? Arrays.asList(characteristics.split(",")) : null,
                        a.get("CHANNELS")));
            } else if (line.startsWith("#EXT-X-START:")) {
                String offset = attributes(line).get("TIME-OFFSET");
                startOffset = offset != null ? Float.valueOf(offset) : null;
            } else if (line.startsWith("#")) {
                // Only #EXT tags between a STREAM-INF and its URI are kept; plain comments and
                // tags outside that span are dropped.
                if (pending != null && line.startsWith("#EXT")) {
                    pendingTags.add(line);
                }
            } else if (pending != null) {
                streams.add(new StreamEntry(line, pending, pendingTags));
                pending = null;
            }
        }
        return new AdaptiveSource(streams, iFrameStreams, renditions, null, startOffset);
    }

    public static VideoStream parseStream(Map<String, String> a) {
        String codecs = a.get("CODECS");
        List<String> codecList = new ArrayList<>(4);
        if (codecs != null) {
            for (String codec : codecs.split(",")) {
                codecList.add(codec.trim());
            }
        }
        Resolution resolution = null;
        String size = a.get("RESOLUTION");
        if (size != null) {
            String[] parts = size.split("x");
            // "1280x720" splits into width 1280 and height 720.
            resolution = new Resolution(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        }
        String frameRate = a.get("FRAME-RATE");
        // A missing BANDWIDTH becomes -1 through intValue, a missing FRAME-RATE becomes NaN, and
        // CLOSED-CAPTIONS=NONE becomes null.
        return new VideoStream(
                intValue(a.get("BANDWIDTH")), intValue(a.get("AVERAGE-BANDWIDTH")), codecList,
                resolution, frameRate != null ? Float.parseFloat(frameRate) : Float.NaN,
                a.get("AUDIO"), a.get("VIDEO"), a.get("SUBTITLES"),
                "NONE".equals(a.get("CLOSED-CAPTIONS")) ? null : a.get("CLOSED-CAPTIONS"),
                a.get("HDCP-LEVEL"));
    }

    public static MediaSource parseMedia(List<String> lines) {
        List<SegmentRef> segments = new ArrayList<>();
        SegmentRef init = null;
        int targetDuration = -1;
        int mediaSequence = -1;
        boolean endList = false;
        SegmentTime time = null;
        long[] range = null;
        long nextRangeStart = 0;
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            // "10.0,Intro" gives 10.0 seconds and the title "Intro"; without a comma the title is
            // null. The time applies to the next URI line only.
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                String duration = comma >= 0 ? value.substring(0, comma) : value;
                String title = comma >= 0 ? value.substring(comma + 1) : null;
                time = new SegmentTime(Float.parseFloat(duration.trim()), title);
            } else if (line.startsWith("#EXT-X-BYTERANGE:")) {
                range = byteRange(line.substring("#EXT-X-BYTERANGE:".length()), nextRangeStart);
            } else if (line.startsWith("#EXT-X-MAP:")) {
                Map<String, String> a = attributes(line);
                // The map's range offset defaults to 0, not to the previous range's end. Without
                // BYTERANGE, {0, -1} stands for the whole file.
                long[] mapRange = a.containsKey("BYTERANGE") ? byteRange(a.get("BYTERANGE"), 0) : new long[]{0, -1};
                init = new SegmentRef(a.get("URI"), null, mapRange[0], mapRange[1]);
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetDuration = intValue(line.substring("#EXT-X-TARGETDURATION:".length()));
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                mediaSequence = intValue(line.substring("#EXT-X-MEDIA-SEQUENCE:".length()));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                endList = true;
            } else if (!line.startsWith("#")) {
                // A segment without a byte range gets start 0 and length -1.
                long start = range != null ? range[0] : 0;
                long length = range != null ? range[1] : -1;
                segments.add(new SegmentRef(line, time, start, length));
                // For example, BYTERANGE 1000@0 followed by BYTERANGE 500 gives the second segment
                // start 1000 and length 500. A segment without a range resets the next start to 0.
                nextRangeStart = range != null ? range[0] + range[1] : 0;
                time = null;
                range = null;
            }
        }
        return new MediaSource(segments, init, targetDuration, mediaSequence, endList);
    }

    /**
     * "length[@offset]": a missing offset continues from the end of the previous range.
     */
    public static long[] byteRange(String value, long defaultStart) {
        // Returns {start, length}, the reverse of their order in the text.
        String[] parts = value.trim().split("@");
        long length = Long.parseLong(parts[0].trim());
        long start = parts.length > 1 ? Long.parseLong(parts[1].trim()) : defaultStart;
        return new long[]{start, length};
    }

    public static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        // Only the text after the first colon is matched; a line without a colon is matched whole,
        // since indexOf gives -1 and the substring starts at 0.
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            String value = matcher.group(2);
            // Quotes are stripped only from both ends, and a lone quote character is kept. Under a
            // repeated name the later value wins.
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    /**
     * Missing and non-numeric values both give -1, so the two cases cannot be told apart.
     */
    public static int intValue(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Loads one playlist in the background and reports it to the listener on the main thread,
     * unless the task was cancelled.
     */
    public static class SniffTask extends AsyncTask<Void, Void, Result> {
        public final RequestPriority priority;
        public final HttpRequest request;
        public final SniffListener listener;
        public final Object data;

        public SniffTask(RequestPriority priority, HttpRequest request, SniffListener listener, Object data) {
            this.priority = priority;
            this.request = request;
            this.listener = listener;
            this.data = data;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            // Runs on the background thread; the network fetch happens here.
            return run(priority, request);
        }

        @Override
        protected void onPostExecute(Result result) {
            // AsyncTask skips onPostExecute after a cancel, so the listener gets either this
            // delivery or CANCELLED, never both.
            deliver(request, result, listener, data);
        }

        @Override
        protected void onCancelled() {
            listener.onFailed(request, SniffState.CANCELLED, data);
        }
    }
}
