/*
 * Groups segment entries by their taskId field, one group per download.
 */
package cache;

import model.SegmentInfo;

public class SegmentInfoCache extends DownloadCache<SegmentInfo> {
    @Override
    public long idOf(SegmentInfo item) {
        return item.taskId;
    }
}
