package network;

/**
 * The request builder on the app's HTTP client, under the name some callers use.
 */
public class RequestBuilderImpl extends valnonix.apps.libcommon.http.RequestBuilderImpl {
}
