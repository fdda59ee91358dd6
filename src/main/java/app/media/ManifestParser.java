package app.media;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import dash.ManifestRequest;

/**
 * Reads the streams (representations) of a DASH manifest and the segments of each, with
 * ExoPlayer's DashManifestParser. Streams are numbered in manifest order across the adaptation
 * sets of the first period; a later period adds the segments of the representation at the same
 * place.
 */
public class ManifestParser {

    /** Segments of a live manifest without an end are listed up to this count. */
    public static final int MAX_UNBOUNDED_SEGMENTS = 10000;

    public static class ManifestParseException extends Exception {
        public static final int BAD_MANIFEST = 1;
        public static final int NO_STREAMS = 2;

        public final int code;

        public ManifestParseException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final DashManifest load(ManifestRequest request) throws ManifestParseException {
        try {
            return new DashManifestParser().parse(Uri.parse(request.url),
                    new ByteArrayInputStream(request.text.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException e) {
            throw new ManifestParseException(ManifestParseException.BAD_MANIFEST, e.getMessage());
        }
    }

    /**
     * The streams of the manifest; a non-null filter keeps only those it accepts.
     */
    public List<MediaStreamInfo> parseStreams(ManifestRequest request, app.common.Filter2<MediaStreamInfo> filter)
            throws ManifestParseException {
        DashManifest manifest = load(request);
        List<MediaStreamInfo> streams = new ArrayList<>();
        if (manifest.getPeriodCount() == 0) {
            return streams;
        }
        int index = 0;
        for (AdaptationSet set : manifest.getPeriod(0).adaptationSets) {
            for (Representation representation : set.representations) {
                MediaStreamInfo info = toStreamInfo(set.type, representation.format, index++);
                if (filter == null || filter.matches(info)) {
                    streams.add(info);
                }
            }
        }
        return streams;
    }

    /**
     * One item per stream of the manifest that is in streams (all of them when streams is null),
     * with its segments in play order.
     */
    public List<MediaItem> parse(ManifestRequest request, List<MediaStreamInfo> streams)
            throws ManifestParseException {
        DashManifest manifest = load(request);
        List<MediaItem> items = new ArrayList<>();
        if (manifest.getPeriodCount() == 0) {
            throw new ManifestParseException(ManifestParseException.NO_STREAMS, "No period");
        }
        int index = 0;
        List<AdaptationSet> sets = manifest.getPeriod(0).adaptationSets;
        for (int s = 0; s < sets.size(); s++) {
            AdaptationSet set = sets.get(s);
            for (int r = 0; r < set.representations.size(); r++) {
                MediaStreamInfo info = toStreamInfo(set.type, set.representations.get(r).format, index++);
                if (streams == null || streams.contains(info)) {
                    items.add(new MediaItem(info, collectSegments(manifest, s, r)));
                }
            }
        }
        return items;
    }

    /**
     * The item of one stream of the manifest.
     */
    public MediaItem parseSegments(ManifestRequest request, MediaStreamInfo stream)
            throws ManifestParseException {
        List<MediaStreamInfo> streams = new ArrayList<>(1);
        streams.add(stream);
        List<MediaItem> items = parse(request, streams);
        if (items.isEmpty()) {
            throw new ManifestParseException(ManifestParseException.NO_STREAMS, "Stream not in manifest");
        }
        return items.get(0);
    }

    public final List<MediaSegment> collectSegments(DashManifest manifest, int setIndex, int representationIndex) {
        List<MediaSegment> segments = new ArrayList<>();
        for (int p = 0; p < manifest.getPeriodCount(); p++) {
            Period period = manifest.getPeriod(p);
            if (setIndex >= period.adaptationSets.size()
                    || representationIndex >= period.adaptationSets.get(setIndex).representations.size()) {
                continue;
            }
            Representation representation = period.adaptationSets.get(setIndex).representations.get(representationIndex);
            long periodStartUs = period.startMs * 1000;
            long periodDurationUs = manifest.getPeriodDurationUs(p);
            String baseUrl = representation.baseUrls.get(0).url;
            DashSegmentIndex index = representation.getIndex();
            if (representation instanceof Representation.SingleSegmentRepresentation || index == null) {
                // One file holds the whole stream (SegmentBase): it is fetched whole.
                segments.add(new MediaSegment(false, baseUrl, periodStartUs,
                        periodDurationUs != C.TIME_UNSET ? periodDurationUs : -1));
                continue;
            }
            RangedUri init = representation.getInitializationUri();
            if (init != null && p == 0) {
                segments.add(new MediaSegment(true, init.resolveUriString(baseUrl), 0, -1));
            }
            long first = index.getFirstSegmentNum();
            long count = index.getSegmentCount(periodDurationUs);
            if (count == DashSegmentIndex.INDEX_UNBOUNDED) {
                count = MAX_UNBOUNDED_SEGMENTS;
            }
            for (long n = first; n < first + count; n++) {
                RangedUri uri = index.getSegmentUrl(n);
                segments.add(new MediaSegment(false, uri.resolveUriString(baseUrl),
                        periodStartUs + index.getTimeUs(n), index.getDurationUs(n, periodDurationUs)));
            }
        }
        return segments;
    }

    /**
     * Track type 1 is video, 2 audio, 3 text, 4 image and 0 anything else.
     */
    public final MediaStreamInfo toStreamInfo(int setType, Format format, int index) {
        int trackType;
        switch (setType) {
            case C.TRACK_TYPE_VIDEO: trackType = 1; break;
            case C.TRACK_TYPE_AUDIO: trackType = 2; break;
            case C.TRACK_TYPE_TEXT: trackType = 3; break;
            case C.TRACK_TYPE_IMAGE: trackType = 4; break;
            default: trackType = 0; break;
        }
        String mimeType = format.containerMimeType != null ? format.containerMimeType : format.sampleMimeType;
        int bitRate = format.bitrate != Format.NO_VALUE ? format.bitrate : -1;
        int width = format.width != Format.NO_VALUE ? format.width : -1;
        int height = format.height != Format.NO_VALUE ? format.height : -1;
        int sampleRate = format.sampleRate != Format.NO_VALUE ? format.sampleRate : -1;
        MediaStreamInfo info = new MediaStreamInfo(trackType, mimeType, format.codecs, format.language, index,
                bitRate, width, height, sampleRate);
        info.frameRate = format.frameRate != Format.NO_VALUE ? Math.round(format.frameRate) : -1;
        return info;
    }
}
