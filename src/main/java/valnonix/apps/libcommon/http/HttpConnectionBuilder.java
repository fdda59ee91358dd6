package valnonix.apps.libcommon.http;

/**
 * The request builder as the download workers use it: build gives an HttpConnection.
 */
public abstract class HttpConnectionBuilder extends RequestBuilder {
    @Override
    public abstract HttpConnection build();
}
