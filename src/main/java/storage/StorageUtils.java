package storage;

import android.os.StatFs;

import java.io.File;
import java.math.BigInteger;

/**
 * Space on the storage that holds a path.
 */
public class StorageUtils {
    /**
     * Below this many free bytes a storage counts as full: 1 MiB.
     */
    public static final long FULL_THRESHOLD = 1024L * 1024L;

    protected StorageUtils() {
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The path itself when it exists, else its nearest existing parent: StatFs needs an existing
     * path on the storage. Null when nothing of it exists.
     */
    public static String getStatFsPath(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The bytes free for the app on the storage holding path; null when the storage is missing or
     * not mounted.
     */
    public static BigInteger getFreeBytes(String path) {
        String existing = getStatFsPath(path);
        if (existing == null) {
            return null;
        }
        try {
            StatFs statFs = new StatFs(existing);
            return BigInteger.valueOf(statFs.getAvailableBlocksLong())
                    .multiply(BigInteger.valueOf(statFs.getBlockSizeLong()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isStorageFull(String path) {
        BigInteger free = getFreeBytes(path);
        return free != null && free.compareTo(BigInteger.valueOf(FULL_THRESHOLD)) < 0;
    }
}
