package progress;

/**
 * Progress of a merge, as the download task receives it: the merge reports through
 * app.mux.MediaSource.onProgress.
 */
public interface ProgressCallback extends app.mux.MediaSource {
}
