package app.download2;

import app.download.dialog.DownloadDialogs;

/**
 * The target of a link picker: which item the picked link belongs to and who downloads it.
 */
public class MediaLinkTarget implements DownloadDialogs.ChoiceTarget {
    public Listener listener;
    public DownloadItem item;

    public MediaLinkTarget(Listener listener, DownloadItem item) {
        this.listener = listener;
        this.item = item;
    }

    public interface Listener {
        void onLinkPicked(DownloadItem item, String url);
    }
}
