package app.mux;

/**
 * The progress receiver used when nobody listens: it drops every report.
 */
public class NullSink implements MediaSource {
    @Override
    public void onProgress(int processed, int max) {
        // Nobody listens, so the report is dropped.
    }
}
