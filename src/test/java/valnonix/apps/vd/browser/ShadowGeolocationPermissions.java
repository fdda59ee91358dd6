package valnonix.apps.vd.browser;

import android.webkit.GeolocationPermissions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric has no WebView provider behind GeolocationPermissions: this hands out the
 * framework's base object, whose methods do nothing, and counts the clearAll calls.
 */
@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {
    static int clearAllCalls;
    private static GeolocationPermissions instance;

    @Implementation
    protected static GeolocationPermissions getInstance() {
        if (instance == null) {
            instance = ReflectionHelpers.callConstructor(GeolocationPermissions.class);
        }
        return instance;
    }

    @Implementation
    protected void clearAll() {
        clearAllCalls++;
    }
}
