package components;

import android.content.Context;
import android.os.Build;

import java.util.List;

import app.core.AppContext;
import resolver.PathResolver;
import valnonix.apps.vd.R;

/**
 * The storage manager: which storages the app can save to, which of them is removable, and where
 * downloads go by default. One instance serves the whole app; the application builds it on a
 * background thread at start.
 */
public class AppComponents {
    public static AppComponents instance;

    public final PathResolver backend;

    public AppComponents(Context context) {
        this(context, 9);
    }

    /**
     * kind is the merged-class kind the caller builds; 9 is the storage helper handed to the file
     * movers and copiers. It is not kept.
     */
    public AppComponents(Context context, int kind) {
        this.backend = new PathResolver(context);
    }

    public static synchronized AppComponents getInstance() {
        if (instance == null) {
            instance = new AppComponents(AppContext.context);
        }
        return instance;
    }

    /**
     * The root of every storage, the built-in one first.
     */
    public List<String> getStoragePaths() {
        return backend.storageRoots;
    }

    /**
     * The app's own folder on every storage, in the order of getStoragePaths.
     */
    public List<String> getInternalNames() {
        return backend.visibleDataDirectoryPath;
    }

    public List<String> getExternalNames() {
        return backend.storageRoots;
    }

    /**
     * The app's own folder that holds path, else the root of the storage that holds it, or path
     * itself when no storage does: the entry the storage dialog lists for the storage in use.
     */
    public String resolvePath(String path) {
        String root = backend.getStorageRoot(path, backend.visibleDataDirectoryPath);
        if (root == null) {
            root = backend.getStorageRoot(path, backend.storageRoots);
        }
        return root != null ? root : path;
    }

    /**
     * The app's own folder that holds path, or path itself when it lies outside them.
     */
    public String locationOf(String path) {
        String dataDir = backend.getStorageRoot(path, backend.visibleDataDirectoryPath);
        return dataDir != null ? dataDir : path;
    }

    public boolean isOnSdCard(String path) {
        return backend.isExternal(path);
    }

    /**
     * Writing outside the app's own folders needs the storage permission.
     */
    public boolean requiresPermission(String path) {
        return !backend.isDeletedOnUninstall(path);
    }

    /**
     * Where the download folder goes by default: from Android 11 the app's own folder on the
     * built-in storage, before that the storage root.
     */
    public String getBasePath() {
        return Build.VERSION.SDK_INT >= 30 ? backend.visibleDataDirectoryPath.get(0) : backend.storageRoots.get(0);
    }

    /**
     * The label of the storage that holds path.
     */
    public static String getStorageName(String path) {
        boolean removable = getInstance().isOnSdCard(path);
        return AppContext.context.getString(removable ? R.string.storageNameSdCard : R.string.storageNameInternal);
    }
}
