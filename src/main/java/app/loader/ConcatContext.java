package app.loader;

import app.cancel.CancelToken;
import app.mux.MediaSource;
import app.mux.MuxContext;

/**
 * The name MergeTask keeps its merge context under: a MuxContext.
 */
public class ConcatContext extends MuxContext {
    public ConcatContext(MediaSource listener, CancelToken cancelToken) {
        super(listener, cancelToken);
    }
}
