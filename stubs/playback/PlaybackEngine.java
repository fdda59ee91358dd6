package playback;

/**
 * Stand-in for ExoPlayer's internal playback engine (ExoPlayerImplInternal, not public API), which
 * the merged callback class only holds.
 */
public class PlaybackEngine {
}
