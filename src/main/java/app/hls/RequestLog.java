package app.hls;

import android.util.Log;

import app.log.LogUtil;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Logs a playlist request that failed, with the reason, under the app's log prefix.
 */
public class RequestLog {

    public static void log(String tag, HttpRequest request, Object state) {
        Log.w(LogUtil.prefix + tag, request.getUrl() + ": " + state);
    }
}
