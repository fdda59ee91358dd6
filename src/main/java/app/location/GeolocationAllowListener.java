/*
 * Handles a dialog button click by passing the stored origin and allow flag to the WebView
 * geolocation callback; the two-argument constructor sets allow to true.
 */
package app.location;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/**
 * Grants the page's origin the location and remembers the choice; GeolocationDenyListener refuses
 * it the same way.
 */
public class GeolocationAllowListener implements DialogInterface.OnClickListener {
    public GeolocationPermissions.Callback callback;
    public String origin;
    public boolean allow;

    public GeolocationAllowListener(GeolocationPermissions.Callback callback, String origin) {
        this(callback, origin, true);
    }

    public GeolocationAllowListener(GeolocationPermissions.Callback callback, String origin, boolean allow) {
        this.callback = callback;
        this.origin = origin;
        this.allow = allow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index in which is ignored, so every click gives the same answer from allow.
        callback.invoke(origin, allow, true);
    }
}
