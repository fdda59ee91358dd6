package valnonix.apps.libcommon.http;

import java.io.IOException;

/**
 * Describes one HTTP request: the request (url, referer, origin), method, accepted encoding,
 * byte range and timeouts. build gives the response object unconnected; execute also connects.
 */
public abstract class RequestBuilder {
    public HttpRequest request;
    public String method = "GET";
    /**
     * The Accept-Encoding header; null leaves the connection's default.
     */
    public String acceptEncoding;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    /**
     * The first byte asked for, or -1 for the whole body; rangeEnd -1 means up to the end.
     */
    public long rangeStart = -1;
    public long rangeEnd = -1;

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void setUrl(String url) {
        this.request = new HttpRequest(url);
    }

    public abstract HttpResponse build();

    public HttpResponse execute() throws IOException {
        HttpResponse response = build();
        response.execute();
        return response;
    }
}
