package valnonix.apps.libcommon.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import app.adblock.RequestPriority;

/**
 * The response to one request. execute connects; the status, headers and body are read after
 * that, and close releases the connection.
 */
public class HttpResponse implements HttpClient {
    public final RequestPriority client;
    public final RequestBuilder builder;
    public HttpURLConnection connection;
    public int statusCode = -1;

    public HttpResponse(RequestPriority client, RequestBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    public void execute() throws IOException {
        connection = client.connect(builder);
        try {
            statusCode = connection.getResponseCode();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The body, unpacked when the server sent it gzip-encoded. Error statuses give the error body.
     */
    public InputStream getInputStream() throws IOException {
        InputStream stream = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (stream != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            stream = new GZIPInputStream(stream);
        }
        return stream;
    }

    /**
     * The Content-Length header, or -1 when the server sent none.
     */
    public long getContentLength() {
        String length = connection.getHeaderField("Content-Length");
        try {
            return length == null ? -1L : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public boolean hasContentLength() {
        return getContentLength() >= 0;
    }

    public String getContentType() {
        return connection.getContentType();
    }

    public boolean isOpen() {
        return connection != null;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
