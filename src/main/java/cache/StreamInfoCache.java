/*
 * Groups stream entries by their id field for per-download lookup.
 */
package cache;

import model.StreamInfo;

public class StreamInfoCache extends DownloadCache<StreamInfo> {
    @Override
    public long idOf(StreamInfo item) {
        return item.id;
    }
}
