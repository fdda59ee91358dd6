package url;

/**
 * app.url.UrlUtils under the name some callers use; the members are inherited.
 */
public final class UrlUtils extends app.url.UrlUtils {
    private UrlUtils() {
    }
}
