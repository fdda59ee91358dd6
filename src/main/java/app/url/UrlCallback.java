package app.url;

/**
 * Given to every tab so that it can wire its URL edit to the browser view.
 */
public interface UrlCallback {
}
