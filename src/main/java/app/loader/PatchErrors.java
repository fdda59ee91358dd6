package app.loader;

import java.util.List;

import media.FileEntry;

/**
 * Describes the inputs of a failed MP4 join for its error message.
 */
public final class PatchErrors {
    public static String describe(List<FileEntry> leadFiles, List<FileEntry> extraFiles) {
        return SegmentChecks.describeMismatch(leadFiles, extraFiles);
    }
}
