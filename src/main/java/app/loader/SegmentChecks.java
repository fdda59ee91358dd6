package app.loader;

import java.io.File;
import java.util.List;

import media.FileEntry;

/**
 * Checks of a downloaded segment list before it is joined.
 */
public class SegmentChecks {

    /**
     * True when a segment file is missing or empty.
     */
    public static boolean hasMissingSegments(List<FileEntry> segments) {
        for (FileEntry entry : segments) {
            File file = entry.getFile();
            if (!file.isFile() || file.length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static int countMissing(List<FileEntry> segments) {
        int missing = 0;
        for (FileEntry entry : segments) {
            File file = entry.getFile();
            if (!file.isFile() || file.length() == 0) {
                missing++;
            }
        }
        return missing;
    }

    public static long totalSize(List<FileEntry> segments) {
        long size = 0;
        for (FileEntry entry : segments) {
            size += entry.getFile().length();
        }
        return size;
    }

    /**
     * Describes both lists, e.g. "video: 120 segments, 2 missing, 51200000 bytes; audio: 120
     * segments, 0 missing, 1920000 bytes".
     */
    public static String describeMismatch(List<FileEntry> videoSegments, List<FileEntry> audioSegments) {
        return "video: " + videoSegments.size() + " segments, " + countMissing(videoSegments)
                + " missing, " + totalSize(videoSegments) + " bytes; audio: "
                + audioSegments.size() + " segments, " + countMissing(audioSegments)
                + " missing, " + totalSize(audioSegments) + " bytes";
    }
}
