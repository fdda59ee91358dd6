package useragent;

import settings.AppSettings;

/**
 * The user agent the browser's tabs use, as set in the settings.
 */
public class UserAgents {

    public static String get() {
        return AppSettings.getUserAgent();
    }
}
