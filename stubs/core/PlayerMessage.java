package core;

/**
 * Stand-in for ExoPlayer's player message (a payload for a target) as app/runner names it.
 */
public class PlayerMessage {
}
