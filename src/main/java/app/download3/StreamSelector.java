package app.download3;

import java.util.ArrayList;
import java.util.List;

import app.download2.DownloadItem;
import app.media.MediaStreamInfo;

/**
 * Collects the DASH streams picked for a found item and hands them to its listener.
 */
public class StreamSelector {
    public DownloadItem downloadItem;
    public Listener listener;
    public final List<MediaStreamInfo> selected = new ArrayList<>();

    /**
     * Told the streams picked; implemented by playback.StreamsCallback.
     */
    public interface Listener {
    }
}
