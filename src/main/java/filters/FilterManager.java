package filters;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import domain.FilterSetList;

/**
 * Holds the filter lists of all ad block subscriptions. Readers take the read lock, and the
 * updaters replace or change filters under the write lock.
 */
public class FilterManager {
    public static FilterManager instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public FilterSetList filters = new FilterSetList();

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }
}
