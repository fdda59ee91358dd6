/*
 * validate checks each rule once and adds a code string for every rule broken, then wraps the set
 * in a new result. Because the errors form a set, each code appears at most once. For example,
 * five segments without a URI still give one SEGMENT_WITHOUT_URI.
 */
package validation;

import java.util.HashSet;
import java.util.Set;

import playlist.HlsPlaylist;
import playlist.Rendition;
import playlist.StreamEntry;
import playlist.SegmentRef;

import serialization.WriterSettings;

/**
 * The result of checking a playlist before it is written: the set of errors found, empty when
 * the playlist is valid.
 */
public class AppComponents {

    public final Set<String> errors;

    public AppComponents(Set<String> errors) {
        this.errors = errors;
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    public static AppComponents validate(HlsPlaylist playlist, WriterSettings settings) {
        Set<String> errors = new HashSet<>();
        // Versions 1 to 7 pass. With allowUnknownVersion off, version 0 or 8 adds
        // UNSUPPORTED_VERSION.
        if (!settings.allowUnknownVersion && (playlist.version < 1 || playlist.version > 7)) {
            errors.add("UNSUPPORTED_VERSION");
        }
        // Exactly one of master and media must be set. Having neither and having both are reported
        // under different codes.
        if (playlist.master == null && playlist.media == null) {
            errors.add("NO_MASTER_OR_MEDIA");
        } else if (playlist.master != null && playlist.media != null) {
            errors.add("BOTH_MASTER_AND_MEDIA");
        }
        // The master and media checks are independent, so a playlist with both can also collect
        // codes from each part.
        if (playlist.master != null) {
            for (StreamEntry entry : playlist.master.streams) {
                if (entry.url == null || entry.url.isEmpty()) {
                    errors.add("STREAM_WITHOUT_URI");
                }
                // Bandwidth is read only when stream info exists. A bandwidth of 0 or below is
                // flagged.
                if (entry.stream == null) {
                    errors.add("STREAM_WITHOUT_INFO");
                } else if (entry.stream.bandwidth <= 0) {
                    errors.add("STREAM_WITHOUT_BANDWIDTH");
                }
            }
            for (Rendition rendition : playlist.master.renditions) {
                if (rendition.type == null) {
                    errors.add("RENDITION_WITHOUT_TYPE");
                }
                if (rendition.groupId == null || rendition.groupId.isEmpty()) {
                    errors.add("RENDITION_WITHOUT_GROUP_ID");
                }
                if (rendition.name == null || rendition.name.isEmpty()) {
                    errors.add("RENDITION_WITHOUT_NAME");
                }
            }
        }
        if (playlist.media != null) {
            for (SegmentRef segment : playlist.media.segments) {
                if (segment.url == null || segment.url.isEmpty()) {
                    errors.add("SEGMENT_WITHOUT_URI");
                }
                // A segment whose hasTime is false adds SEGMENT_WITHOUT_DURATION.
                if (!segment.hasTime()) {
                    errors.add("SEGMENT_WITHOUT_DURATION");
                }
            }
        }
        return new AppComponents(errors);
    }
}
