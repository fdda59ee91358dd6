package app.startpage;

/**
 * The start page that a tab shows in place of web content while its URL is blank.
 */
public interface StartPageListener {
}
