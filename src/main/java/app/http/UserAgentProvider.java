package app.http;

import settings.AppSettings;

/**
 * The User-Agent the browser sends, which requests made for its pages repeat.
 */
public final class UserAgentProvider {

    public static String getUserAgent() {
        String userAgent = AppSettings.getUserAgent();
        return userAgent == null ? "" : userAgent;
    }
}
