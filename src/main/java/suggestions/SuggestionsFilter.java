package suggestions;

/**
 * Suggestions that a search engine returns for the text typed in the URL bar.
 */
public interface SuggestionsFilter {

    /**
     * Receives the suggestions fetched for a query.
     */
    interface SuggestionFilterCallback {
    }
}
