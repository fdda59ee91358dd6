/*
 * Groups RepItem entries by their id field for per-download lookup.
 */
package cache;

import model.RepItem;

public class RepItemCache extends DownloadCache<RepItem> {
    @Override
    public long idOf(RepItem item) {
        return item.id;
    }
}
