package callbacks;

/**
 * Told when the user submits the text of a URL edit.
 */
public interface SuggestionCallback {
    void onSubmit(String text);
}
