package app.startpage;

/**
 * Given to every tab so that it can build its start page through the browser view.
 */
public interface TabStateListener {
}
