package app.location.prompt;

import android.webkit.GeolocationPermissions;

import app.location.GeolocationAllowListener;

/**
 * Refuses the page's origin the location and remembers the choice.
 */
public class GeolocationDenyListener extends GeolocationAllowListener {

    public GeolocationDenyListener(GeolocationPermissions.Callback callback, String origin) {
        super(callback, origin, false);
    }
}
