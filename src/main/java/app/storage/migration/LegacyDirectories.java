/*
 * Locates legacy download directories, compares them with a directory chosen through the storage
 * access framework, and persists which legacy directories have been found. The stored set lives in
 * a private shared-preferences file and is read and written as a whole.
 */
package app.storage.migration;

import android.content.SharedPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import components.AppComponents;
import app.media2.FileUtils;
import valnonix.apps.vd.application.MyApplication;
import app.preferences.PreferenceStore;
import saf.SafFile;
import app.storage.StorageUtils;

public class LegacyDirectories {
    /**
     * Resolves the path inside the default album without checking that it exists.
     */
    public static File getDirectory(String dp) {
        return new File(StorageUtils.resolveInDefaultAlbum(dp));
    }

    /**
     * Returns the default-album directory of the first storage root that contains dirPath, not
     * dirPath itself, or null when no root contains it.
     */
    public static File findLegacyDirectory(String dirPath) {
        for (String dp : AppComponents.getInstance().getStoragePaths()) {
            if (FileUtils.relativize(new File(dp), new File(dirPath)) != null) {
                return new File(StorageUtils.resolveInDefaultAlbum(dp));
            }
        }
        return null;
    }

    /**
     * A match needs both sides to be directories with equal modification time and equal name.
     * A null oldDir, from findLegacyDirectory, never matches.
     */
    public static boolean isMigrationTarget(SafFile safDir, File oldDir) {
        return oldDir != null && safDir.isDirectory() && oldDir.isDirectory() && oldDir.lastModified() == safDir.lastModified() && oldDir.getName().equals(safDir.getName());
    }

    public static class OldDirectoryStore {
        public static Set<String> getFoundDirectories() {
            Set<String> emptySet = new HashSet<>();
            // When nothing has been stored yet, a new empty set is returned.
            return new PreferenceStore(MyApplication.getInstance().getSharedPreferences("oldPublicDownloadDirectoryDetectorStateSettings", 0)).getStringSet("foundOldInstallDirectories", emptySet);
        }

        public static void saveFoundDirectories(Set<String> oldDownloadDirectories) {
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("oldPublicDownloadDirectoryDetectorStateSettings", 0).edit();
            editor.putStringSet("foundOldInstallDirectories", oldDownloadDirectories);
            // apply() writes asynchronously, so a read right after this may still hit the
            // in-memory copy only.
            editor.apply();
        }
    }
}
