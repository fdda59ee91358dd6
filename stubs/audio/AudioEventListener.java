package audio;

import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Stand-in for ExoPlayer's AudioRendererEventListener and its EventDispatcher (whose listener
 * field is private), as app/runner's PairActionRunnable reaches them.
 */
public interface AudioEventListener {

    void onEnabled(DecoderCounters counters);

    class Dispatcher {
        public AudioEventListener listener;
    }
}
