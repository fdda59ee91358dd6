package display;

/**
 * Asked to make its view visible.
 */
public interface ShowCallback {
    void show2();
}
