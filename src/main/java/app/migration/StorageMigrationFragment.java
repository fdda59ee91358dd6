/*
 * A storage location screen that moves downloads from the configured directory to the default
 * album path under the app's base directory. migrateStorage does nothing when the two paths
 * already match. Otherwise it saves and applies the new path, moves the files, deletes the old
 * directory and updates the media scanner. The inner MigrationCallback lets a directory picker
 * write the chosen path into the fragment's path view.
 */
package app.migration;

import android.content.Context;
import android.view.View;

import components.AppComponents;
import app.storage.StorageUtils;

import picker.DirectoryPicker;

import intro.StorageLocationFragment;

import java.io.File;
import java.util.List;

import media.MediaScanner;

import valnonix.apps.vd.application.MyApplication;

import settings.AppSettings;

public class StorageMigrationFragment extends StorageLocationFragment {
    public static final int DEFAULT_FLAG = 0;

    public StorageMigrationFragment() {
    }

    @Override
    public String getStoragePath() {
        return AppSettings.getDownloadDirectory();
    }

    @Override
    public MediaScanner getDownloadManager() {
        return MyApplication.getInstance().getAppComponent();
    }

    @Override
    public storage.StorageDialog.StorageHost createMigrationCallback() {
        return new MigrationCallback();
    }

    @Override
    public void migrateStorage() {
        String oldPath = AppSettings.getDownloadDirectory();
        String newPath = StorageUtils.getDownloadDirPath();

        if (!oldPath.equals(newPath)) {
            AppSettings.setDownloadDirectory(newPath);

            applyStoragePath(newPath);
            Context context = getContext();
            MediaScanner mediaScanner = MyApplication.getInstance().getAppComponent();
            boolean updateGallery = AppSettings.isUpdateGallery();

            if (!oldPath.equals(newPath)) {
                // Move the files from the old directory into the new one.
                transfer.FileMover task = new transfer.FileMover(new AppComponents(context, 9));
                File destDir = new File(newPath);
                // Creates the destination, including any missing parent directories, before files
                // are moved into it.
                destDir.mkdirs();
                List<File> files = app.media2.FileUtils.listFiles(oldPath);
                task.prepare();
                task.pending.addAll(files);
                task.move(destDir, new app.gif.GifResourceEncoder(2));
                // File.delete removes a directory only when it is empty, so the old directory
                // stays if any file is left in it.
                new File(oldPath).delete();
            }

            if (updateGallery) {
                // The new path is scanned only when the gallery-update setting is on, but media
                // entries for the old path are removed either way.
                mediaScanner.scanPath(newPath);
            }
            mediaScanner.deleteMedia(oldPath);
        }
    }

    @Override
    public boolean isMigrationEnabled() {
        return true;
    }


    public class MigrationCallback extends DirectoryPicker {

        public MigrationCallback() {
            // Reuses the fragment's activity host, creating and storing one on first use so that
            // later callbacks share it.
            super(StorageMigrationFragment.this.activityHost == null ? (StorageMigrationFragment.this.activityHost = new host.ActivityHost(StorageMigrationFragment.this.getActivity())) : StorageMigrationFragment.this.activityHost);
        }

        @Override
        public Context getPreferenceContext() {
            return StorageMigrationFragment.this.getContext();
        }

        @Override
        public void setPreferenceSummary(String newPath) {
            // Shows the picked path and makes the view visible in case it was hidden.
            StorageMigrationFragment.this.pathView.setText(newPath);
            StorageMigrationFragment.this.pathView.setVisibility(View.VISIBLE);
        }
    }
}
