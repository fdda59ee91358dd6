package playback;

/**
 * The player's session, as far as the app's callbacks see it.
 */
public final class PlayerSession {

    /**
     * Told about session events; the dispatcher stands in for it.
     */
    public interface Callback {
    }

    private PlayerSession() {
    }
}
