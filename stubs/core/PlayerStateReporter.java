package core;

/**
 * Stand-in for ExoPlayer's private playback-state reporter that app/runner's TaskRunnable posts.
 */
public class PlayerStateReporter {
    public void report() {
    }
}
