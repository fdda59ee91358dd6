/*
 * Groups manifest entries by their id field for per-download lookup.
 */
package cache;

import entities.ManifestInfo;

public class ManifestInfoCache extends DownloadCache<ManifestInfo> {
    @Override
    public long idOf(ManifestInfo item) {
        return item.id;
    }
}
