package app.mux;

import app.cancel.CancelToken;

/**
 * What a merge or conversion of one file needs: where its progress goes and the token that
 * cancels it.
 */
public class MuxContext {
    public final MediaSource listener;
    public final CancelToken cancelToken;

    public MuxContext(MediaSource listener, CancelToken cancelToken) {
        this.listener = listener;
        this.cancelToken = cancelToken;
    }
}
