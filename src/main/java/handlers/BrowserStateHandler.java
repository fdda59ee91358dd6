package handlers;

/**
 * Put in the shared state map by the browser view when it creates its view, so that the map
 * shows a browser view state is held.
 */
public final class BrowserStateHandler {
    public static final BrowserStateHandler INSTANCE = new BrowserStateHandler();
}
