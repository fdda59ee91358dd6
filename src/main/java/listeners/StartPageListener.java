package listeners;

/**
 * The start page, under the name the browser view's start page controller implements.
 */
public interface StartPageListener extends app.startpage.StartPageListener {
}
