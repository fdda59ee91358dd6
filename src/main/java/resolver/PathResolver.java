package resolver;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the storages the app can write to: the root of each one, and the app's own data folder on
 * it, which the system deletes when the app is uninstalled.
 */
public class PathResolver extends backend.StorageBackend {
    /**
     * The root of every storage, the built-in one first.
     */
    public List<String> storageRoots = new ArrayList<>();
    /**
     * The app's own data folder on each storage, in the same order as storageRoots.
     */
    public List<String> visibleDataDirectoryPath = new ArrayList<>();

    public PathResolver(Context context) {
        // getExternalFilesDirs lists one folder per storage, such as
        // /storage/emulated/0/Android/data/<package>/files. A storage that is not available now
        // gives null.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String dataDir = dir.getAbsolutePath();
            int index = dataDir.indexOf("/Android/data/");
            String root = index > 0 ? dataDir.substring(0, index) : Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!storageRoots.contains(root)) {
                storageRoots.add(root);
                visibleDataDirectoryPath.add(dataDir);
            }
        }
    }

    public static boolean isInside(String path, String dir) {
        String target = new File(path).getAbsolutePath();
        String parent = new File(dir).getAbsolutePath();
        return target.equals(parent) || target.startsWith(parent.endsWith(File.separator) ? parent : parent + File.separator);
    }

    /**
     * The entry of roots that holds path, or null when none does.
     */
    public String getStorageRoot(String path, List<String> roots) {
        for (String root : roots) {
            if (isInside(path, root)) {
                return root;
            }
        }
        return null;
    }

    /**
     * A path inside one of dataDirs stands for the storage that holds that folder, so the root of
     * that storage is returned. Any other path is returned as it is.
     */
    public String resolve(String path, List<String> dataDirs) {
        for (int i = 0; i < dataDirs.size(); i++) {
            if (isInside(path, dataDirs.get(i))) {
                return getStorageRoot(dataDirs.get(i), storageRoots);
            }
        }
        return path;
    }

    public boolean isDeletedOnUninstall(String path) {
        return getStorageRoot(path, visibleDataDirectoryPath) != null;
    }

    /**
     * True for a path on a removable storage, such as an SD card, and false for the built-in one.
     */
    @Override
    public boolean isExternal(String path) {
        String root = getStorageRoot(path, storageRoots);
        return root != null && storageRoots.indexOf(root) > 0;
    }
}
