package filters;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the host names of the crypto-miner block list. Readers take the read lock; the updater
 * replaces the hosts under the write lock.
 */
public class MinerFilterManager {
    public static MinerFilterManager instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final HostList subscriptions = new HostList();

    /**
     * The listed host names; the updater replaces items as a whole.
     */
    public static class HostList {
        public Set<String> items = new HashSet<>();
    }

    public static synchronized MinerFilterManager getInstance() {
        if (instance == null) {
            instance = new MinerFilterManager();
        }
        return instance;
    }

    /**
     * True when the host or one of its parent domains is listed: "a.coinhive.com" matches the
     * listed "coinhive.com". The caller holds the read lock.
     */
    public boolean isBlocked(String host) {
        String h = host;
        while (h != null && !h.isEmpty()) {
            if (subscriptions.items.contains(h)) {
                return true;
            }
            int dot = h.indexOf('.');
            h = dot == -1 ? null : h.substring(dot + 1);
        }
        return false;
    }
}
