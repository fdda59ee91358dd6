package dialogs;

import android.content.Context;

import permission.PermissionHelper;
import picker.DirectoryPicker;

/**
 * The download-folder host of the storage dialog for screens that are not the settings screen:
 * they name the context and the place that shows the chosen path.
 */
public abstract class BaseStorageHost extends DirectoryPicker {

    public BaseStorageHost(PermissionHelper permissionHelper) {
        super(permissionHelper);
    }

    public abstract Context contextForMigration();

    public abstract void showMigrationPath(String newPath);

    @Override
    public Context getPreferenceContext() {
        return contextForMigration();
    }

    @Override
    public void setPreferenceSummary(String path) {
        showMigrationPath(path);
    }
}
