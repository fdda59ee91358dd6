package codec;

import android.media.MediaCodec;

import java.util.ArrayDeque;

/**
 * Stand-in for ExoPlayer's package-private AsynchronousMediaCodecCallback state that
 * app/runner's flush task updates: its lock, state, pending flush count and exception, queued
 * buffers and codec.
 */
public class CodecCallbackHandler {
    public final Object lock = new Object();
    public int state;
    public long pendingFlushes;
    public IllegalStateException pendingException;
    public final ArrayDeque<Integer> buffers = new ArrayDeque<>();
    public MediaCodec codec;
}
