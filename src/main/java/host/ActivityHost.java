package host;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import permission.PermissionHelper;

/**
 * Asks for runtime permissions on behalf of an activity that is not a fragment's host in the
 * androidx sense, such as the tutorial: the answer arrives in the activity's
 * onRequestPermissionsResult under the given request code.
 */
public class ActivityHost extends PermissionHelper {
    public Activity activity;

    public ActivityHost(Activity activity) {
        super(activity, null);
        this.activity = activity;
    }

    @Override
    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
