package ads;

import valnonix.apps.vd.downloadmanager.DownloadMsg;

/**
 * The app's enum settings and message types as int codes: a code is the constant's ordinal plus
 * one, so 0 never stands for a constant, and fromCode(code) turns a code back into the ordinal
 * that switch statements use. Stored settings hold the constant names.
 */
public final class DownloadInterfaceType {

    /**
     * The "appTheme" setting; the night mode follows the system by default.
     */
    public enum AppTheme {
        SYSTEM_DEFAULT,
        LIGHT,
        DARK
    }

    /**
     * The "browserSearchEngine" setting, in the order of engines.EngineZero to EngineSix.
     */
    public enum SearchEngine {
        GOOGLE,
        BING,
        YAHOO,
        DUCKDUCKGO,
        ECOSIA,
        YANDEX,
        BAIDU
    }

    /**
     * The "downloadInterface" setting: which networks downloads may use.
     */
    public enum DownloadInterface {
        WIFI,
        ANY
    }

    /**
     * The "browserPopupHandling" setting: open in front, open behind, ask, or block.
     */
    public enum PopupWindowHandling {
        ALLOW,
        ALLOW_IN_BACKGROUND,
        ASK,
        BLOCK
    }

    /**
     * The "browserGeolocationRequestHandling" setting.
     */
    public enum GeolocationRequestHandling {
        ALLOW,
        ASK,
        BLOCK
    }

    /**
     * Why a DASH manifest could not be used; the codes of ManifestParser.ManifestParseException.
     */
    public enum ManifestError {
        BAD_MANIFEST,
        NO_STREAMS
    }

    private DownloadInterfaceType() {
    }

    public static int toCode(Enum<?> constant) {
        return constant.ordinal() + 1;
    }

    public static int fromCode(int code) {
        return code - 1;
    }

    /**
     * The code of a DownloadService intent action; an unknown action throws
     * IllegalArgumentException.
     */
    public static int parseAction(String action) {
        return toCode(DownloadMsg.DownloadMsgType.valueOf(action));
    }

    public static String nameOf(int code) {
        return DownloadMsg.DownloadMsgType.values()[fromCode(code)].name();
    }

    public static int parseResponseStatus(String status) {
        return toCode(DownloadMsg.ResponseStatusValue.valueOf(status));
    }

    public static int parseAppTheme(String value) {
        return toCode(AppTheme.valueOf(value));
    }

    public static int parseSearchEngine(String value) {
        return toCode(SearchEngine.valueOf(value));
    }

    public static String toSearchEngineValue(int code) {
        return SearchEngine.values()[fromCode(code)].name();
    }

    public static int fromSetting(String value) {
        return toCode(DownloadInterface.valueOf(value));
    }

    public static int popupWindowHandlingValueOf(String value) {
        return toCode(PopupWindowHandling.valueOf(value));
    }

    public static int geolocationRequestHandlingValueOf(String value) {
        return toCode(GeolocationRequestHandling.valueOf(value));
    }

    public static String describe(int manifestErrorCode) {
        return ManifestError.values()[fromCode(manifestErrorCode)].name();
    }
}
