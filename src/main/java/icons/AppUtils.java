package icons;

/**
 * The menu icon helpers (tintMenuIcons) of app.storage.AppUtils, under the name the browser view
 * imports.
 */
public final class AppUtils extends app.storage.AppUtils {
}
