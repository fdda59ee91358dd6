package core;

/**
 * Stand-in for ExoPlayer's package-private ExoPlayerImplInternal, whose message delivery
 * app/runner's PairActionRunnable runs on another thread.
 */
public class PlayerInternals {
    public boolean released;

    public void deliverMessage(PlayerMessage message) throws PlayerException {
        if (released) {
            throw new PlayerException("Player released");
        }
    }
}
