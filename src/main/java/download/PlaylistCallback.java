package download;

/**
 * What a segment downloader reports to; PlaylistWorker.Callback is the one implementation.
 */
public interface PlaylistCallback {
}
