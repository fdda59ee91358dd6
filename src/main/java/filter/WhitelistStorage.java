package filter;

import java.util.ArrayList;
import java.util.List;

import app.db.DaoProvider;
import app.download.store.AdblockWhitelistDao;

/**
 * The ad block whitelist as the filters read it: the whitelisted hosts, the counterpart of
 * app.model.BookmarkList for the subscriptions.
 */
public class WhitelistStorage {
    public WhitelistStorage(int i) {
    }

    /**
     * A copy of the hosts, taken while holding the dao's monitor, which guards every change.
     */
    public List<String> getAll() {
        AdblockWhitelistDao dao = DaoProvider.getAdblockWhitelistDao();
        synchronized (dao) {
            return new ArrayList<>(dao.hosts);
        }
    }
}
