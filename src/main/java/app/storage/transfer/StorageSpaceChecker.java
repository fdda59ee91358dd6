/*
 * Compares the free bytes on the file system holding a path with a needed count and throws
 * InsufficientSpaceException when short; a path not yet created is measured at its nearest
 * existing ancestor.
 */
package app.storage.transfer;

import android.os.StatFs;

import java.io.File;

/**
 * Checks that the storage holding a path has room for the bytes about to be written there.
 */
public class StorageSpaceChecker {

    public static class InsufficientSpaceException extends RuntimeException {
        public InsufficientSpaceException(long needed, long available) {
            super("Not enough free space: " + needed + " bytes needed, " + available + " available");
        }
    }

    public static long availableBytes(String path) {
        File dir = new File(path);
        // Walks up, e.g. from a dest file not yet written, to the nearest existing ancestor so
        // StatFs gets a real path.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            // With no existing ancestor the result is 0, so any positive request fails.
            return 0;
        }
        StatFs stat = new StatFs(dir.isDirectory() ? dir.getAbsolutePath() : dir.getParent());
        return stat.getAvailableBytes();
    }

    public static void ensureSpaceAvailable(long bytes, String path) {
        long available = availableBytes(path);
        if (available < bytes) {
            throw new InsufficientSpaceException(bytes, available);
        }
    }
}
