package app.location.prompt;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/**
 * Refuses the page's origin the location and remembers the choice.
 */
public class GeolocationDenyListener implements DialogInterface.OnClickListener {
    public GeolocationPermissions.Callback callback;
    public String origin;

    public GeolocationDenyListener(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, false, true);
    }
}
