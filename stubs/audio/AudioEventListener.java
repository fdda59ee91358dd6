package audio;

import decoder.DecoderStats;

/**
 * Stand-in for ExoPlayer's AudioRendererEventListener and its EventDispatcher (whose listener
 * field is private), as app/runner's PairActionRunnable reaches them.
 */
public interface AudioEventListener {

    void onEnabled(DecoderStats counters);

    class Dispatcher {
        public AudioEventListener listener;
    }
}
