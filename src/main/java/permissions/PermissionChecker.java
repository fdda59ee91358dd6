package permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells whether the app may write to shared storage.
 */
public class PermissionChecker {
    public Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Before API 23 the permission is granted at install time, so it is always held.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
