package app.adblock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import settings.AppSettings;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.libcommon.http.RequestBuilder;

/**
 * The app's HTTP client: it opens the connection for a request with the browser's User-Agent,
 * the page's Referer and Origin, the byte range and the timeouts, and follows redirects, also
 * between http and https, which HttpURLConnection does not do itself. attempts is how many times
 * a failed connect is tried.
 */
public class RequestPriority {
    public static final RequestPriority DEFAULT = new RequestPriority(1);
    public static final int MAX_REDIRECTS = 5;

    public final int attempts;

    public RequestPriority(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Connects and reads the status line; the returned connection has followed any redirects.
     */
    public HttpURLConnection connect(RequestBuilder builder) throws IOException {
        IOException failure = null;
        for (int attempt = 0; attempt < Math.max(1, attempts); attempt++) {
            try {
                return connectFollowingRedirects(builder);
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    public HttpURLConnection connectFollowingRedirects(RequestBuilder builder) throws IOException {
        String url = builder.request.getUrl();
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = open(builder, url);
            int status = connection.getResponseCode();
            boolean redirect = status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_SEE_OTHER || status == 307 || status == 308;
            String location = connection.getHeaderField("Location");
            if (!redirect || location == null || redirects >= MAX_REDIRECTS) {
                return connection;
            }
            connection.disconnect();
            url = new URL(new URL(url), location).toString();
        }
    }

    public HttpURLConnection open(RequestBuilder builder, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(builder.method);
        connection.setConnectTimeout(builder.connectTimeout);
        connection.setReadTimeout(builder.readTimeout);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("User-Agent", AppSettings.getUserAgent());
        HttpRequest request = builder.request;
        if (request.hasReferer()) {
            connection.setRequestProperty("Referer", request.getReferer());
        }
        if (request.hasOrigin()) {
            connection.setRequestProperty("Origin", request.getOrigin());
        }
        if (builder.acceptEncoding != null) {
            connection.setRequestProperty("Accept-Encoding", builder.acceptEncoding);
        }
        if (builder.rangeStart >= 0) {
            connection.setRequestProperty("Range", "bytes=" + builder.rangeStart + "-"
                    + (builder.rangeEnd >= 0 ? Long.toString(builder.rangeEnd) : ""));
        }
        return connection;
    }
}
