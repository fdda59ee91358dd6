package suggestion;

/**
 * Told when the user submits the text of the browser's URL edit, which the browser view
 * container turns into a page to load.
 */
public interface SuggestionCallback extends callbacks.SuggestionCallback {
}
