/*
 * Issues a request for a URL through the g_2 base type and routes each NetworkResponse to the
 * given p7_2 callback. The constructor passes 0, the URL and a CompatDelegate wrapping the
 * callback to super, and records an "onNetworkRequest" event marked GET when k7_2.a() is true. f
 * pairs the response with the cache entry that CacheHeaders.parse derives; g records status and
 * body events under the same check, then passes the response to callback.a.
 */
package app.network;

import app.core.CacheEntry;
import app.core.CacheHeaders;
import app.core.NetworkResponse;
import app.core.RequestError;
import app.core.TaggedHolder;

import com.google.android.gms.internal.ads.af;
import com.google.android.gms.internal.ads.g_2;
import com.google.android.gms.internal.ads.k7_2;
import com.google.android.gms.internal.ads.p7_2;

import java.util.Map;

import response.NetworkResult;
import webview.compat.CompatDelegate;
import ads.TaskWrapper;

public final class NetworkRequest extends g_2 {
    public final p7_2<NetworkResponse> callback;
    public final k7_2 eventLogger;

    public NetworkRequest(String url, p7_2<NetworkResponse> callback) {
        super(0, url, new CompatDelegate(callback));
        this.callback = callback;
        this.eventLogger = new k7_2(null);
        if (k7_2.a()) {
            this.eventLogger.c("onNetworkRequest", new TaskWrapper(url, "GET", null, null));
        }
    }

    @Override
    public final NetworkResult f(NetworkResponse response) {
        CacheEntry cacheEntry = CacheHeaders.parse(response);
        return new NetworkResult(response, cacheEntry);
    }

    @Override
    public final void g(Object obj) {
        // g receives an Object; anything other than a NetworkResponse throws ClassCastException
        // here.
        NetworkResponse response = (NetworkResponse) obj;
        k7_2 logger = this.eventLogger;
        Map<String, String> headers = response.headers;
        int statusCode = response.statusCode;
        // Status is logged only when network event logging is enabled; non-2xx codes also log an error
        if (k7_2.a()) {
            logger.c("onNetworkResponse", new af(statusCode, headers));
            // Any code outside 200–299 counts: 404 or 199 adds the error event, while 204 does
            // not.
            if (statusCode < 200 || statusCode >= 300) {
                logger.c("onNetworkRequestError", new RequestError(null, 1));
            }
        }
        k7_2 bodyLogger = this.eventLogger;
        byte[] body = response.data;
        if (k7_2.a() && body != null) {
            bodyLogger.c("onNetworkResponseBody", new TaggedHolder<>(body));
        }
        // Reached whether or not any event was recorded.
        this.callback.a(response);
    }
}
