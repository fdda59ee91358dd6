/*
 * Checks that the playlist is extended, writes the #EXTM3U header and the optional version and
 * independent-segments tags, then hands over to writeMaster or writeMedia. Those two build each
 * tag line in a StringBuilder. appendQuoted, appendStreamAttributes and join add the attribute
 * lists. Every finished line goes through Output.writeLine, which appends a newline and encodes
 * the line with the writer's charset.
 */
package serialization;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import playlist.AdaptiveSource;
import playlist.HlsPlaylist;
import playlist.MediaSource;
import playlist.Rendition;
import playlist.SegmentRef;
import playlist.StreamEntry;
import playlist.VideoStream;

/**
 * Writes a playlist as M3U8 text: the EXT-X-MEDIA and EXT-X-STREAM-INF lines of a master
 * playlist, or the EXT-X-MAP and EXTINF lines of a media playlist.
 */
public class TextPlaylistWriter extends PlaylistWriter {

    public TextPlaylistWriter(OutputStream stream, Charsets charset) {
        super(stream, charset);
    }

    @Override
    public void write(HlsPlaylist playlist) throws ExportException, IOException {
        // The check comes before any write, so a refused playlist leaves nothing on the stream.
        if (!playlist.extended) {
            throw new ExportException("Only extended playlists can be written");
        }
        output.writeLine("#EXTM3U");
        // A version of 1 or lower writes no version tag.
        if (playlist.version > 1) {
            output.writeLine("#EXT-X-VERSION:" + playlist.version);
        }
        // Boolean.TRUE.equals treats a null flag the same as false, so no tag is written.
        if (Boolean.TRUE.equals(playlist.independentSegments)) {
            output.writeLine("#EXT-X-INDEPENDENT-SEGMENTS");
        }
        // The else-if means a playlist for which isMaster is true is written as a master only,
        // whatever isMedia says.
        if (playlist.isMaster()) {
            writeMaster(playlist.master);
        } else if (playlist.isMedia()) {
            writeMedia(playlist.media);
        } else {
            // By this point the #EXTM3U line, and possibly the version and independent-segments
            // lines, are already on the stream.
            throw new ExportException("Playlist has neither a master nor a media part");
        }
    }

    public final void writeMaster(AdaptiveSource master) throws IOException {
        if (master.startOffset != null) {
            output.writeLine("#EXT-X-START:TIME-OFFSET=" + master.startOffset);
        }
        // Lines come out in a fixed order: renditions, then I-frame streams, then variant streams,
        // then the master's extra tags.
        for (Rendition rendition : master.renditions) {
            StringBuilder line = new StringBuilder("#EXT-X-MEDIA:TYPE=").append(rendition.type.value);
            appendQuoted(line, "URI", rendition.url);
            appendQuoted(line, "GROUP-ID", rendition.groupId);
            appendQuoted(line, "LANGUAGE", rendition.language);
            appendQuoted(line, "ASSOC-LANGUAGE", rendition.assocLanguage);
            appendQuoted(line, "NAME", rendition.name);
            // DEFAULT and AUTOSELECT are always written, as YES or NO. FORCED is written only when
            // it is true.
            line.append(",DEFAULT=").append(rendition.isDefault ? "YES" : "NO");
            line.append(",AUTOSELECT=").append(rendition.autoSelect ? "YES" : "NO");
            if (rendition.forced) {
                line.append(",FORCED=YES");
            }
            appendQuoted(line, "INSTREAM-ID", rendition.inStreamId);
            // An empty list is skipped, so no CHARACTERISTICS="" appears. ["a","b"] is written as
            // CHARACTERISTICS="a,b".
            if (rendition.characteristics != null && !rendition.characteristics.isEmpty()) {
                appendQuoted(line, "CHARACTERISTICS", join(rendition.characteristics));
            }
            appendQuoted(line, "CHANNELS", rendition.channels);
            output.writeLine(line.toString());
        }
        for (StreamEntry entry : master.iFrameStreams) {
            StringBuilder line = new StringBuilder("#EXT-X-I-FRAME-STREAM-INF:");
            appendStreamAttributes(line, entry.stream);
            appendQuoted(line, "URI", entry.url);
            output.writeLine(line.toString());
        }
        // Each variant is written as its EXT-X-STREAM-INF line, then any tags of its own, then its
        // URI. The URI line must come last because it belongs to the tag line above it.
        for (StreamEntry entry : master.streams) {
            StringBuilder line = new StringBuilder("#EXT-X-STREAM-INF:");
            appendStreamAttributes(line, entry.stream);
            output.writeLine(line.toString());
            if (entry.tags != null) {
                for (String tag : entry.tags) {
                    output.writeLine(tag);
                }
            }
            output.writeLine(entry.url);
        }
        for (String tag : master.tags) {
            output.writeLine(tag);
        }
    }

    public final void writeMedia(MediaSource media) throws IOException {
        // A negative value means the tag is left out. A value of 0 is still written.
        if (media.targetDuration >= 0) {
            output.writeLine("#EXT-X-TARGETDURATION:" + media.targetDuration);
        }
        if (media.mediaSequence >= 0) {
            output.writeLine("#EXT-X-MEDIA-SEQUENCE:" + media.mediaSequence);
        }
        if (media.init != null) {
            // With rangeLength 100 and rangeStart 20, this writes ,BYTERANGE="100@20" after the
            // quoted URI.
            StringBuilder line = new StringBuilder("#EXT-X-MAP:URI=\"").append(media.init.url).append('"');
            if (media.init.hasRange()) {
                line.append(",BYTERANGE=\"").append(media.init.rangeLength).append('@')
                        .append(media.init.rangeStart).append('"');
            }
            output.writeLine(line.toString());
        }
        for (SegmentRef segment : media.segments) {
            // A segment without time gets duration 0 and an empty title. Locale.US keeps the
            // decimal point, so 4.5 with no title becomes "#EXTINF:4.500,".
            float duration = segment.hasTime() ? segment.time.duration : 0f;
            String title = segment.hasTime() && segment.time.title != null ? segment.time.title : "";
            output.writeLine(String.format(Locale.US, "#EXTINF:%.3f,%s", duration, title));
            if (segment.hasRange()) {
                // Unlike the map's range, this one is unquoted, for example
                // #EXT-X-BYTERANGE:100@20.
                output.writeLine("#EXT-X-BYTERANGE:" + segment.rangeLength + "@" + segment.rangeStart);
            }
            output.writeLine(segment.url);
        }
        if (media.endList) {
            output.writeLine("#EXT-X-ENDLIST");
        }
    }

    /**
     * BANDWIDTH comes first and has no leading comma, so every later attribute can start with one.
     * Callers add the I-frame URI after these attributes.
     */
    public final void appendStreamAttributes(StringBuilder line, VideoStream stream) {
        line.append("BANDWIDTH=").append(stream.bandwidth);
        if (stream.hasAverageBandwidth()) {
            line.append(",AVERAGE-BANDWIDTH=").append(stream.averageBandwidth);
        }
        if (stream.hasCodecs()) {
            appendQuoted(line, "CODECS", join(stream.codecs));
        }
        if (stream.hasResolution()) {
            line.append(",RESOLUTION=").append(stream.resolution);
        }
        if (stream.hasFrameRate()) {
            // A frame rate of 29.97 is written as FRAME-RATE=29.970, always with three decimals
            // and a point.
            line.append(",FRAME-RATE=").append(String.format(Locale.US, "%.3f", stream.frameRate));
        }
        if (stream.hdcpLevel != null) {
            line.append(",HDCP-LEVEL=").append(stream.hdcpLevel);
        }
        appendQuoted(line, "AUDIO", stream.audioGroup);
        appendQuoted(line, "VIDEO", stream.videoGroup);
        appendQuoted(line, "SUBTITLES", stream.subtitlesGroup);
        appendQuoted(line, "CLOSED-CAPTIONS", stream.captionsGroup);
    }

    /**
     * A null value leaves out the whole attribute. The leading comma assumes some attribute is
     * already on the line.
     */
    public final void appendQuoted(StringBuilder line, String name, String value) {
        if (value != null) {
            line.append(',').append(name).append("=\"").append(value).append('"');
        }
    }

    /**
     * Joins ["avc1","mp4a"] into "avc1,mp4a". An empty list gives "".
     */
    public final String join(List<String> values) {
        StringBuilder b = new StringBuilder();
        for (String value : values) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(value);
        }
        return b.toString();
    }
}
