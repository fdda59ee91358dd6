package mux;

import app.cancel.CancelToken;

/**
 * The conversion context under the name AudioConvertTask uses, with its progress Listener.
 */
public class MuxContext extends app.mux.MuxContext {

    public interface Listener extends app.mux.MediaSource {
    }

    public MuxContext(Listener listener, CancelToken cancelToken) {
        super(listener, cancelToken);
    }
}
