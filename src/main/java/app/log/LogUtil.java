/*
 * Builds debug log tags by putting the shared prefix in front of a caller's tag, and formats
 * WebView console messages into one line.
 */
package app.log;

import android.util.Log;
import android.webkit.ConsoleMessage;

public class LogUtil {

    public static String prefix = "MD_";

    /**
     * The prefix under the names other callers use; like prefix, read when used.
     */
    public static String TAG = prefix;
    public static String TAG_PREFIX = prefix;
    public static String PREFIX = prefix;
    public static String tagPrefix = prefix;

    public static class LogFormat {

        public static final String formatConsoleMessage(ConsoleMessage message) {
            boolean validSource = (message.sourceId() != null)
                    && !message.sourceId().isEmpty();
            return (validSource ? (message.sourceId() + ":" + message.lineNumber()) : "injected script")
                    + " - " + message.message();
        }

        public static String prefixed(String message) {
            return prefix + message;
        }

    }

    /**
     * With tag "Net", the message is logged at debug level under the tag "MD_Net".
     */
    public static void logMessage(String tag, String message) {
        Log.d(LogFormat.prefixed(tag), message);
    }

}
