package app.location;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/**
 * Grants the page's origin the location and remembers the choice.
 */
public class GeolocationAllowListener implements DialogInterface.OnClickListener {
    public GeolocationPermissions.Callback callback;
    public String origin;

    public GeolocationAllowListener(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, true, true);
    }
}
