package valnonix.apps.libcommon.http;

/**
 * The request builder as the download workers use it: build gives an HttpResponse.
 */
public abstract class HttpConnectionBuilder extends RequestBuilder {
    @Override
    public abstract HttpResponse build();
}
