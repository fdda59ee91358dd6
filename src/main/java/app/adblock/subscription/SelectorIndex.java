package app.adblock.subscription;

import java.util.List;

import filters.FilterManager;

/**
 * The element-hiding selectors of the loaded filter lists, read under the filter manager's read
 * lock.
 */
public class SelectorIndex {
    public final FilterManager filterManager;

    public SelectorIndex(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    /**
     * None when the page's document or element hiding is whitelisted by a filter.
     */
    public List<String> findHidingSelectors(String url, String domain) {
        FilterManager fm = filterManager;
        try {
            fm.lock.readLock().lock();
            if (fm.filters.isCachedMatch(url, domain)) {
                return SubscriptionBlocker.EMPTY_SELECTORS;
            }
            return fm.filters.getCosmeticSelectors(url, domain);
        } finally {
            fm.lock.readLock().unlock();
        }
    }

    public List<String> findExceptionSelectors(String url, String domain) {
        FilterManager fm = filterManager;
        try {
            fm.lock.readLock().lock();
            return fm.filters.getExceptionSelectors(url, domain);
        } finally {
            fm.lock.readLock().unlock();
        }
    }
}
