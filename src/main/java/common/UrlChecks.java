package common;

import ads.util.AdsUtils;

/**
 * Blank-page checks: null, "", about:blank and the bundled empty page count as blank.
 */
public final class UrlChecks {

    public static boolean isBlankUrl(String url) {
        return AdsUtils.isBlankUrl(url);
    }

    public static boolean isNonBlankUrl(String url) {
        return AdsUtils.isNonBlankUrl(url);
    }
}
