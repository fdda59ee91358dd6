package comparator;

import java.util.Comparator;

import model.DownloadItem;

/**
 * Start order of pending downloads: the oldest (lowest id) first.
 */
public class DownloadComparator implements Comparator<DownloadItem> {
    @Override
    public int compare(DownloadItem first, DownloadItem second) {
        return Long.compare(first.id, second.id);
    }
}
