package permission;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Asks for runtime permissions on behalf of a fragment; the answer arrives in the fragment's
 * onRequestPermissionsResult under the given request code.
 */
public class PermissionHelper {
    public Fragment fragment;

    public PermissionHelper(Context context, Fragment fragment) {
        this.fragment = fragment;
    }

    public void requestPermission(String permission, int requestCode) {
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }
}
