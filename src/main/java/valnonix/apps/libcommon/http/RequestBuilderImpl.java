package valnonix.apps.libcommon.http;

import app.adblock.RequestPriority;

/**
 * The request builder on the app's shared HTTP client.
 */
public class RequestBuilderImpl extends HttpConnectionBuilder {
    public RequestPriority client = RequestPriority.DEFAULT;

    @Override
    public HttpResponse build() {
        return new HttpResponse(client, this);
    }
}
