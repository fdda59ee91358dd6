package valnonix.apps.libcommon.http;

/**
 * The request builder under the name some callers use.
 */
public abstract class HttpRequestBuilder extends RequestBuilder {
}
