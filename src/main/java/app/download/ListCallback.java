package app.download;

import java.util.List;

import app.hls.RequestRunner;
import playlist.AdaptiveSource;
import playlist.MediaSource;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Collects the media playlists of an HLS download, one per stored stream and in stream order. A
 * stream that fails to load fails the task, which ends the loading loop of doWork.
 */
public class ListCallback implements RequestRunner.SniffListener {
    public DownloadTask2 task;
    public List<MediaSource> sources;

    public ListCallback(DownloadTask2 task, List<MediaSource> sources) {
        this.task = task;
        this.sources = sources;
    }

    @Override
    public void onAdaptiveSourceLoaded(HttpRequest request, AdaptiveSource source, Object data) {
        // A stored stream must be a media playlist; a master playlist here is malformed.
        task.fail(2007);
        task.notifyUpdate();
    }

    @Override
    public void onMediaSourceLoaded(HttpRequest request, MediaSource source, Object data) {
        sources.add(source);
    }

    @Override
    public void onFailed(HttpRequest request, RequestRunner.SniffState state, Object data) {
        SingleCallback.failLoad(task, state.ordinal(), 2007);
    }
}
