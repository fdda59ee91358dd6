package core;

/**
 * Stand-in for ExoPlayer's playback exception as app/runner's message delivery names it.
 */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
