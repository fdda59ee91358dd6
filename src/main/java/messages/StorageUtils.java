package messages;

import android.os.Environment;

/**
 * State of the shared storage the downloads live on.
 */
public class StorageUtils {

    /**
     * True unless the shared storage is mounted for reading and writing.
     */
    public static boolean isStorageNotMounted() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
