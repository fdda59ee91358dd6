package callbacks;

/**
 * The browser view's app.url.UrlCallback, under the name the browser view implements.
 */
public interface UrlCallback extends app.url.UrlCallback {
}
