package app.folders;

import java.io.File;

import app.download4.PinLockManager;
import settings.AppSettings;

/**
 * The folder whose files the PIN lock hides: the download directory and everything below it.
 */
public class Folder {

    /**
     * True while the PIN lock is on and path lies inside the download directory, so a name given
     * to a file there must carry the hidden-file prefix.
     */
    public static boolean contains(String path) {
        if (path == null || !PinLockManager.isPinLocked()) {
            return false;
        }
        String root = new File(AppSettings.getDownloadDirectory()).getAbsolutePath();
        String target = new File(path).getAbsolutePath();
        return target.equals(root) || target.startsWith(root + File.separator);
    }
}
