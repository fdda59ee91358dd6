package hls;

import app.hls.RequestLog;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * The name HostResolver reports a failed playlist request under: RequestLog.
 */
public final class ErrorReporter {
    public static void report(String tag, HttpRequest request, Object state) {
        RequestLog.log(tag, request, state);
    }
}
