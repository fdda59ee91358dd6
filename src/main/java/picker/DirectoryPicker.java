package picker;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.storage.StorageUtils;
import permission.PermissionHelper;
import settings.AppSettings;
import storage.StorageDialog;

/**
 * The download-directory host of the storage dialog: the default album folder on the chosen
 * storage becomes the download directory, and the files of the old one are moved there. A
 * storage that needs the storage permission first keeps the dialog's action pending until the
 * permission is answered (request code 501).
 */
public abstract class DirectoryPicker implements StorageDialog.StorageHost {
    public PermissionHelper permissionHelper;
    public StorageDialog.Action pendingAction;

    /**
     * The directory the last selection replaced; its files are the ones to move.
     */
    public String previousPath;

    public DirectoryPicker(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    public abstract Context getPreferenceContext();

    public abstract void setPreferenceSummary(String path);

    @Override
    public String getCurrentPath() {
        return AppSettings.getDownloadDirectory();
    }

    @Override
    public void refresh() {
        setPreferenceSummary(getCurrentPath());
    }

    /**
     * path is the chosen storage (its root, or the app's own folder on it from Android 11); the
     * downloads go into the default album folder there, as they do by default.
     */
    @Override
    public void setCurrentPath(String path) {
        previousPath = getCurrentPath();
        String directory = StorageUtils.resolveInDefaultAlbum(path);
        AppSettings.setDownloadDirectory(directory);
        setPreferenceSummary(directory);
    }

    @Override
    public List<StorageDialog.StorageInfo> getMoveTasks() {
        List<StorageDialog.StorageInfo> tasks = new ArrayList<StorageDialog.StorageInfo>(1);
        if (previousPath != null) {
            tasks.add(new StorageDialog.StorageInfo(previousPath, getCurrentPath(), AppSettings.isUpdateGallery()));
        }
        return tasks;
    }

    @Override
    public void onMoveComplete() {
        previousPath = null;
        refresh();
    }

    @Override
    public void onError(Exception error) {
        previousPath = null;
        refresh();
        Toast.makeText(getPreferenceContext(), String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
    }

    /**
     * The storage dialog's permission request: the action waits here until the answer comes.
     */
    @Override
    public void onAction(StorageDialog.Action action) {
        pendingAction = action;
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 501);
    }
}
