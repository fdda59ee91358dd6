package listeners;

/**
 * The browser view's app.startpage.TabStateListener, under the name it implements.
 */
public interface TabStateListener extends app.startpage.TabStateListener {
}
