package app.loader;

import app.mux.BaseMuxer;
import app.mux.MediaSource;

/**
 * The name PatchBuilder wraps its progress receiver under: BaseMuxer.SourceAdapter.
 */
public class ProgressAdapter extends BaseMuxer.SourceAdapter {
    public ProgressAdapter(MediaSource target) {
        super(target);
    }
}
