package app.mux;

/**
 * Receives the progress of a merge, conversion or join: processed out of max, both on the same
 * scale.
 */
public interface MediaSource {
    void onProgress(int processed, int max);
}
