package valnonix.apps.libcommon.http;

import app.adblock.RequestPriority;

/**
 * The response the download workers use.
 */
public class HttpConnection extends HttpResponse {

    public HttpConnection(RequestPriority client, RequestBuilder builder) {
        super(client, builder);
    }
}
