package mux;

/**
 * The progress receiver under the name MergeTask uses: an app.mux.MediaSource.
 */
public interface MediaSource extends app.mux.MediaSource {
}
