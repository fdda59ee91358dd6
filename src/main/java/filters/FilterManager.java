package filters;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import domain.FilterSetList;

/**
 * Holds the filter lists of all ad block subscriptions. Readers take the read lock, and the
 * updaters replace or change filters under the write lock. The code names it both
 * filters.FilterManager and app.adblock.manager.FilterManager; the one instance is an
 * app.adblock.manager.FilterManager, so it is both.
 */
public class FilterManager {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public FilterSetList filters = new FilterSetList();

    public static FilterManager getInstance() {
        return app.adblock.manager.FilterManager.getInstance();
    }
}
