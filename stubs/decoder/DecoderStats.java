package decoder;

/**
 * Stand-in for ExoPlayer's DecoderCounters as app/runner names them.
 */
public class DecoderStats {
}
