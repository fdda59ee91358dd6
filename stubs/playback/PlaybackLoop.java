package playback;

/**
 * Stand-in for ExoPlayer's private playback loop that app/runner's ActionRunnable stops.
 */
public class PlaybackLoop {
    public void stop() {
    }
}
