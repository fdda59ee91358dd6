package app.model;

import java.util.List;

import app.db.DaoProvider;
import app.download.store.AdblockDao;
import app.expiry.CacheEntry;

public class BookmarkList {
    public BookmarkList(int i) {
    }

    
    public List<CacheEntry> getAll() {
        List<CacheEntry> entries;
        AdblockDao adblockDao = DaoProvider.getSubscriptionDao();
        // Holds the shared AdblockDao's monitor during the read, so it cannot overlap other code
        // locking that instance.
        synchronized (adblockDao) {
            entries = AdblockDao.getEntries();
        }
        return entries;
    }
}
