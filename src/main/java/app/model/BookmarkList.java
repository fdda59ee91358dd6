package app.model;

import java.util.List;

import app.db.DaoProvider;
import app.dao.SubscriptionDao;
import app.expiry.CacheEntry;

public class BookmarkList {
    public BookmarkList(int i) {
    }

    
    public List<CacheEntry> getAll() {
        List<CacheEntry> entries;
        SubscriptionDao adblockDao = DaoProvider.getSubscriptionDao();
        // Holds the shared SubscriptionDao's monitor during the read, so it cannot overlap other code
        // locking that instance.
        synchronized (adblockDao) {
            entries = SubscriptionDao.getEntries();
        }
        return entries;
    }
}
