package app.playlist;

import app.download.dialog.DownloadDialogs;
import app.hls.MediaTrack;
import app.media.MediaStreamInfo;

/**
 * The track and stream pickers' result callbacks under the names the dispatcher implements them
 * by: onTrackFound is the dialogs' onSelected, onStreamFound their onPicked.
 */
public final class ResultCallbacks {

    public interface M3u8ResultCallback extends DownloadDialogs.M3u8ResultCallback {
        void onTrackFound(MediaTrack track);

        @Override
        default void onSelected(MediaTrack track) {
            onTrackFound(track);
        }
    }

    public interface DashResultCallback extends DownloadDialogs.DashResultCallback {
        void onStreamFound(MediaStreamInfo stream);

        @Override
        default void onPicked(MediaStreamInfo stream) {
            onStreamFound(stream);
        }
    }

    private ResultCallbacks() {
    }
}
