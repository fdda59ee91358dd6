/*
 * Turns a parsed adaptive-streaming manifest into a flat list of MediaTrack entries and a media
 * playlist into an ordered list of Segment entries, resolving every URL against a base URL.
 * buildTracks walks each stream entry, uses classify and typeOf to bind it to the renditions of
 * its audio or video group through createTrack, and falls back to a track for the stream itself
 * when nothing binds. It then adds renditions whose URL is not yet listed and can narrow the
 * result by codec prefixes. Duplicates are held off by addUnique, which compares track formats.
 */
package app.hls;

import filter.PathFilter;
import app.log.LogUtil;
import app.sort.FileUtils;
import app.mime.MimeTypes;
import app.url.UrlUtils;
import playlist.AdaptiveSource;
import playlist.MediaSource;
import playlist.Rendition;
import playlist.RenditionType;
import playlist.SegmentRef;
import playlist.SegmentTime;
import playlist.StreamEntry;
import playlist.VideoStream;
import app.common.Filter2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PlaylistParser {

    public final static int NONE = 0;

    /**
     * Runs in three passes over a list that only grows through addUnique: per-stream binding,
     * leftover renditions with their own URL, then the optional codec-prefix filter. When
     * musicExtensions is null the third pass is skipped.
     */
    public List<MediaTrack> buildTracks(String baseUrl, AdaptiveSource manifest, List<String> musicExtensions) {
        List<MediaTrack> tracksList = new ArrayList<>(16);
        for(StreamEntry entry: manifest.streams) {
            VideoStream videoStream = entry.stream;
            // classify returns 1 or 2, and only renditions whose typeOf equals that same number
            // are matched to the stream's group below.
            int myType = classify(entry);
            boolean foundType = false;
            //type 2 stream: bind the renditions of its video group
            if(myType == 2 && videoStream.hasVideoGroup()) {
                for(Rendition rendition: manifest.renditions) {
                    if(typeOf(rendition) == 2 && rendition.groupId.equals(videoStream.videoGroup)) {
                        MediaTrack track = createTrack(baseUrl, entry, rendition);
                        addUnique(tracksList, track);
                        foundType = true;
                    }
                }
            }

            //type 1 stream: bind the renditions of its audio group
            if(myType == 1 && videoStream.hasAudioGroup()) {
                for(Rendition rendition: manifest.renditions) {
                    if(typeOf(rendition) == 1 && rendition.groupId.equals(videoStream.audioGroup)) {
                        MediaTrack track = createTrack(baseUrl, entry, rendition);
                        addUnique(tracksList, track);
                        foundType = true;
                    }
                }
            }

            //if explicit binding doesn't exist then add the stream itself
            if(!foundType) {
                Rendition found = null;
                if(videoStream.hasAudioGroup()) {
                    for(Rendition video: manifest.renditions) {
                        if(!video.hasUrl() && typeOf(video) == 1 && video.groupId.equals(videoStream.audioGroup)) {
                            found = video;
                            break;
                        }
                    }
                }

                String mimeType = "";
                // Without a resolution, width and height are -1, matching the unknown value used
                // elsewhere.
                int width = videoStream.hasResolution() ?videoStream.resolution.width : -1;
                int height = videoStream.hasResolution() ? videoStream.resolution.height : -1;
                int fps = frameRate(videoStream);
                int bandwidth = videoStream.bandwidth;

                String name = found != null ? found.name : "";
                String url = entry.url;
                String lang = found != null ? found.language : "und";
                mimeType = joinValues(videoStream.codecs);
                String[] qualifiedUrls = descriptors(videoStream);
                // The bandwidth comes from the stream, and the group id is left empty because the
                // track stands for the stream rather than for one rendition.
                TrackInfo track = new TrackInfo(bandwidth, name, "", mimeType, UrlUtils.resolve(baseUrl, url));

                // The default flag is true only when a URL-less audio-group rendition was found
                // above.
                MediaTrack mediaTrack = new MediaTrack(
                        track, classify(entry), found != null, lang, width, height, fps,
                        qualifiedUrls[0], qualifiedUrls[1], qualifiedUrls[2], qualifiedUrls[3]);
                addUnique(tracksList, mediaTrack);

            }
        }


        //add only unique streams defined
        for(Rendition rendition: manifest.renditions) {
            // Renditions without a URL cannot be played on their own, so only those with a URL are
            // considered here.
            if(rendition.hasUrl()) {
                String url = UrlUtils.resolve(baseUrl, rendition.url);
                boolean found = false;
                for(MediaTrack entry: tracksList) {
                    // Compares against the resolved URL, so a rendition already added through
                    // createTrack in the first pass is skipped.
                    if(entry.format.url.equals(url)) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    int type = typeOf(rendition);
                    int rtype = typeOf(rendition);
                    String groupId = rendition.groupId;
                    StreamEntry media = null;
                    // The first stream that references this rendition's group, matching audio for
                    // type 1 and video for type 2, supplies the codec list; types 3 and 4 never
                    // match, so their mime type stays empty.
                    for(StreamEntry entry: manifest.streams) {
                        VideoStream videoStream = entry.stream;
                        if ((rtype == 1 && groupId.equals(videoStream.audioGroup)
                                || (rtype == 2 && groupId.equals(videoStream.videoGroup)))) {
                            media = entry;
                            break;
                        }
                    }
                    String mimeType = "";
                    int width = -1;
                    int heigth = -1;
                    int fps = -1;
                    VideoStream videoStream = media != null ? media.stream :  null;
                    if(videoStream != null) {
                        if(!rendition.hasUrl()) {
                            mimeType = joinValues(media.stream.codecs);
                        } else {
                            int codecType = typeOf(rendition);
                            // Unlike createTrack, a codec whose mime type FileUtils cannot
                            // determine is dropped here rather than kept.
                            if(codecType == 1) {
                                List<String> audioCodecs = new ArrayList<>(4);
                                for(String codec: videoStream.codecs) {
                                    codec = codec.trim();
                                    String mime = FileUtils.mimeTypeOf(codec);
                                    if(mime != null && MimeTypes.isAudio(mime)) {
                                        audioCodecs.add(codec);
                                    }
                                }
                                mimeType = joinValues(audioCodecs);
                            } else if(codecType == 2) {
                                List<String> videoCodecs = new ArrayList<>(4);
                                for(String codec: videoStream.codecs) {
                                    codec = codec.trim();
                                    String mime = FileUtils.mimeTypeOf(codec);
                                    if(mime != null && MimeTypes.isVideo(mime)) {
                                        videoCodecs.add(codec);
                                    }
                                }
                                mimeType = joinValues(videoCodecs);
                            }
                        }
                    }
                    // Only the slot matching the rendition's type holds its group id, in the order
                    // audio, video, subtitles, captions used by descriptors.
                    String[] descriptors = {
                            type == 1 ? rendition.groupId : "",
                            type == 2 ? rendition.groupId : "",
                            type == 3 ? rendition.groupId : "",
                            type == 4 ? rendition.groupId : ""
                    };
                    // These tracks have no bandwidth, size or frame rate of their own, so each is
                    // -1 and the default flag is false.
                    TrackInfo track = new TrackInfo(-1, rendition.name, rendition.groupId, mimeType, UrlUtils.resolve(baseUrl, rendition.url));
                    String lang = rendition.language != null ? rendition.language : "und";
                    MediaTrack mediaTrack = new MediaTrack(
                            track, type, false, lang, width, heigth, fps,
                            descriptors[0], descriptors[1], descriptors[2], descriptors[3]);
                    addUnique(tracksList, mediaTrack);
                }

            }
        }


        if(musicExtensions != null) {
            List<MediaTrack> mediaTrackFilter = new ArrayList<>(tracksList.size());
            List<MediaTrack> nonFiltered = new ArrayList<>(tracksList.size());

            for (MediaTrack track : tracksList) {
                // Only tracks that are alternate, main or have role 0 are tested; every other
                // track is carried through unchanged.
                boolean hasFiltered = (track.isAlternate() || track.isMain()) || track.role == 0;
                if(!hasFiltered) {
                    nonFiltered.add(track);
                    continue;
                }

                //keep the track only if every codec starts with one of the given prefixes
                List<String> components = Arrays.asList(track.format.codecs.split(","));
                boolean partsToFilter = true;
                for (String url : components) {
                    boolean matched = false;
                    for (String extension : musicExtensions) {
                        if (url.startsWith(extension)) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        partsToFilter = false;
                        break;
                    }

                }
                // A track passes only if every codec part starts with some listed prefix; with
                // prefixes ["mp4a"], "mp4a.40.2" passes while "mp4a.40.2,avc1.4d401f" fails.
                if (partsToFilter) {
                    mediaTrackFilter.add(track);
                }
            }

            // If no tested track passes, the unfiltered list is kept rather than returning only
            // the untested tracks; otherwise passing tracks come first, followed by untested ones.
            if (mediaTrackFilter.size() > 0) {
                mediaTrackFilter.addAll(nonFiltered);
                tracksList = mediaTrackFilter;
            }
        }

        return tracksList;

    }

    /**
     * Produces the optional init segment first, then media segments in playlist order, each URL
     * resolved against baseUrl.
     */
    public List<Segment> buildSegments(String baseUrl, MediaSource media) {
        List<SegmentRef> list = media.segments;
        List<Segment> segments = new ArrayList<>(list.size() +1);
        //each url is added only once
        Set<String> visited = new HashSet<>(list.size() + 1);

        String initUrl = media.init != null ? UrlUtils.resolve(baseUrl, media.init.url) : null;
        if(initUrl != null) {
            Segment initSegment = new Segment(true, initUrl, -1);
            if(visited.add(initUrl)) {
                segments.add(initSegment);
            }
        }

        for(SegmentRef entry: list) {
            String url = UrlUtils.resolve(baseUrl, entry.url);
            SegmentTime time = entry.hasTime() ? entry.time : null;
            // Seconds become microseconds, so a 4.5 s entry gives 4,500,000; entries without time
            // get -1.
            long durationUs = time != null ? (long) (time.duration * TimeUnit.SECONDS.toMicros(1L)) : -1L;
            Segment seg = new Segment(false, url, durationUs);
            if(visited.add(url)) {
                segments.add(seg);
            } else {
                //the url repeats the last segment: replace it, adding its positive duration
                Segment lastSegment = segments.size() > 0 ? segments.get(segments.size() - 1) : null;
                if(lastSegment != null && lastSegment.url.equals(seg.url)) {
                    String lastEntry = seg.url;
                    Segment lastItem = segments.size() > 0 ? segments.get(segments.size() - 1) : null;
                    long lastDuration = 0;
                    if(lastItem != null && lastItem.url.equals(lastEntry) && lastItem.durationUs > 0) {
                        lastDuration = lastItem.durationUs;
                    }
                    // Two consecutive references of 2.0 s each to one URL leave a single segment
                    // of 4,000,000 µs; the replacement keeps its position at the end.
                    seg.durationUs += lastDuration;
                    segments.remove(segments.size() - 1);
                    segments.add(seg);
                }
            }

        }

        return segments;
    }

    /**
     * Builds a track for one rendition bound to one stream entry, taking bandwidth, codecs and
     * group ids from the stream and name, group and language from the rendition.
     */
    public final MediaTrack createTrack(String baseUrl, StreamEntry entry, Rendition rendition) {
        VideoStream videoStream = entry.stream;
        // Size and frame rate are filled only for video renditions; audio and other types get -1.
        int width = isVideo(rendition) && videoStream.hasResolution() ? videoStream.resolution.width : -1;
        int height = isVideo(rendition) && videoStream.hasResolution() ? videoStream.resolution.height : -1;
        int fps = isVideo(rendition) ? frameRate(videoStream) : -1;
        String mimeType = "";
        if(videoStream.hasCodecs()) {
            if(!rendition.hasUrl()) {
                mimeType = joinValues(videoStream.codecs);
            } else {
                // When the rendition has its own URL, only the codecs of its kind are kept, and
                // codecs whose mime type FileUtils cannot determine are kept too.
                int type = typeOf(rendition);
                if(type == 1) {
                    List<String> audioCodecs = new ArrayList<>(4);
                    for(String codec: videoStream.codecs) {
                        codec = codec.trim();
                        String mime = FileUtils.mimeTypeOf(codec);
                        if(mime == null || MimeTypes.isAudio(mime)) {
                            audioCodecs.add(codec);
                        }
                    }
                    mimeType = joinValues(audioCodecs);
                } else if(type == 2) {
                    List<String> videoCodecs = new ArrayList<>(4);
                    for(String codec: videoStream.codecs) {
                        codec = codec.trim();
                        String mime = FileUtils.mimeTypeOf(codec);
                        if(mime == null || MimeTypes.isVideo(mime)) {
                            videoCodecs.add(codec);
                        }
                    }
                    mimeType = joinValues(videoCodecs);
                }
            }
        }
        String[] qualifiedUrls = descriptors(videoStream);
        int bandwidth = videoStream.bandwidth;

        // Falls back to the stream's URL when the rendition carries none, so URL-less renditions
        // share the stream's address.
        TrackInfo info = new TrackInfo(bandwidth, rendition.name, rendition.groupId, mimeType, UrlUtils.resolve(baseUrl, rendition.hasUrl() ? rendition.url : entry.url));
        int trackType = typeOf(rendition);
        boolean defaultTrack = false;
        if(videoStream.hasCodecs()) {
            boolean hasAudioCodec = false;
            for(String codec: videoStream.codecs) {
                String mime = FileUtils.mimeTypeOf(codec.trim());
                if(mime == null || MimeTypes.isAudio(mime)) {
                    hasAudioCodec = true;
                    break;
                }
            }
            // The track is default only if the stream has an audio or unknown codec and some
            // codec's mime type matches PathFilter.DEFAULT.
            defaultTrack = hasAudioCodec && hasMatch(videoStream, PathFilter.DEFAULT);
        }
        String lang = rendition.language != null ? rendition.language : "und";

        MediaTrack mediaTrack = new MediaTrack(info, trackType, defaultTrack, lang, width,
                height, fps, qualifiedUrls[0], qualifiedUrls[1], qualifiedUrls[2], qualifiedUrls[3]);
        return mediaTrack;
    }

    /**
     * Returns the four group ids in the fixed order audio, video, subtitles, captions, with "" for
     * any absent one; callers pass them in that order as the last four MediaTrack arguments.
     */
    public final String[] descriptors(VideoStream stream) {
        String result[] = {
                stream.hasAudioGroup() ? stream.audioGroup : "",
                stream.hasVideoGroup() ? stream.videoGroup : "",
                stream.subtitlesGroup != null ? stream.subtitlesGroup : "",
                stream.captionsGroup != null ? stream.captionsGroup : ""
        };
        return result;
    }

    /**
     * Maps the first four RenditionType ordinals to 1 through 4, so ordinal 0 gives 1; any later
     * ordinal gives 0.
     */
    public final int typeOf(Rendition rendition) {
        switch (rendition.type.ordinal()) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            default:
                rendition.type.name();
                new StringBuilder().append(LogUtil.TAG).append("g");
                return 0;
        }
    }

    /**
     * Trims and comma-joins the items, so [" a", "b "] becomes "a,b"; null or empty input gives
     * "".
     */
    public final String joinValues(List<String> list) {
        if(list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder value = new StringBuilder(128);
        for(String item: list) {
            if(value.length() > 0) {
                value.append(",");
            }
            value.append(item.trim());
        }
        return value.toString();
    }

    /**
     * A stream with a resolution or frame rate is always 2. Otherwise it is 1 when its non-empty
     * codec list has no codec whose mime type is known and not audio; failing that, an audio group
     * alone gives 2, a video group alone gives 1, and both or neither give 2.
     */
    public final int classify(StreamEntry stream) {
        VideoStream video = stream.stream;
        if(!video.hasResolution() && !video.hasFrameRate()) {
            //if all listed codecs are audio (or unknown), then audio only
            boolean audioFound = false;
            List<String> codecs = video.codecs;
            if(codecs != null && !codecs.isEmpty()) {
                audioFound = true;
                for(String codec: codecs) {
                    String mime = FileUtils.mimeTypeOf(codec);
                    if (mime != null && !MimeTypes.isAudio(mime)) {
                        audioFound = false;
                        break;
                    }
                }
            }

            if(audioFound) {
                return 1;
            }
            boolean videoGroup = video.hasVideoGroup();
            boolean audioGroup = video.hasAudioGroup();
            if(audioGroup && !videoGroup) {
                return 2;
            }
            if(videoGroup && !audioGroup) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Keeps the first track for a given format and ignores later ones, so list order decides which
     * duplicate survives.
     */
    public final void addUnique(List<MediaTrack> list, MediaTrack track) {
        Iterator<MediaTrack> iterator = list.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            MediaTrack entry = iterator.next();
            if(entry.format.equals(track.format)) {
                found = true;
                return;
            }
        }
        if(!found) {
            list.add(track);
        }
    }


    /**
     * Rounds the frame rate up, so 29.97 gives 30; -1 when none is given.
     */
    public final int frameRate(VideoStream descriptor) {
        var fps = descriptor.hasFrameRate() ? (int)Math.ceil(descriptor.frameRate) : -1;
        return fps;
    }

    /**
     * The predicate is cast to PathFilter, so any other Filter2 fails with ClassCastException; the
     * mime type passed may be null when FileUtils does not know the codec.
     */
    public final boolean hasMatch(VideoStream descriptor, Filter2<String> predicate) {
        for(String codec: descriptor.codecs) {
            codec = codec.trim();
            String mime = FileUtils.mimeTypeOf(codec);
            if(((PathFilter)predicate).matches(mime)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isVideo(Rendition media) {
        return media.type == RenditionType.VIDEO;
    }
}
