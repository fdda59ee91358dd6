package toolbar;

import android.app.Activity;

import com.google.android.material.appbar.MaterialToolbar;

import app.storage.StorageUtils;

/**
 * Finds a screen's toolbar (inflating the toolbar stub first where the layout has one).
 */
public class ToolbarUtils {

    public static MaterialToolbar findToolbar(Activity activity) {
        return StorageUtils.findToolbar(activity);
    }
}
