package valnonix.apps.libcommon.http;

import java.io.IOException;

import app.adblock.RequestPriority;

/**
 * The response under the names the download workers use: connect, getResponseCode and
 * disconnect are execute, getStatusCode and close.
 */
public class HttpConnection extends HttpResponse {

    public HttpConnection(RequestPriority client, RequestBuilder builder) {
        super(client, builder);
    }

    public void connect() throws IOException {
        execute();
    }

    public int getResponseCode() {
        return getStatusCode();
    }

    public void disconnect() {
        close();
    }
}
