package scan;

import resolver.HostResolver;

/**
 * The page scan's callbacks under the names some callers use.
 */
public final class PageScanner {

    /**
     * Told each media playlist found for a request.
     */
    public interface ResultCallback extends HostResolver.ResultCallback {
    }

    private PageScanner() {
    }
}
