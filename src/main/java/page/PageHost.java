package page;

/**
 * Told the URL of every page its tab loads.
 */
public interface PageHost {
    void updateForUrl(String url);
}
