package app.loader;

import java.util.List;

import media.FileEntry;

/**
 * Checks on segment lists.
 */
public class ListUtils {

    /**
     * True when the list holds no media entry, only init segments (or nothing).
     */
    public static boolean hasNoValidEntries(List<FileEntry> entries) {
        for (FileEntry entry : entries) {
            if (!entry.isInit) {
                return false;
            }
        }
        return true;
    }
}
