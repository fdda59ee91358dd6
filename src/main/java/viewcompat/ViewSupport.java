package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * View properties read the same way on every API level.
 */
public final class ViewSupport {

    private ViewSupport() {
    }

    public static float getElevation(View view) {
        return ViewCompat.getElevation(view);
    }
}
