package playback;

import java.util.List;

import app.download2.DownloadItem;
import app.download3.StreamSelector;
import app.media.MediaStreamInfo;

/**
 * Told which streams of a found item were picked for download.
 */
public interface StreamsCallback extends StreamSelector.Listener {
    void onStreamsReady(DownloadItem item, List<MediaStreamInfo> streams);
}
