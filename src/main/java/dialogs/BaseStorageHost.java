package dialogs;

import permission.PermissionHelper;
import picker.DirectoryPicker;

/**
 * The download-folder host of the storage dialog for screens that are not the settings screen.
 */
public abstract class BaseStorageHost extends DirectoryPicker {

    public BaseStorageHost(PermissionHelper permissionHelper) {
        super(permissionHelper);
    }
}
