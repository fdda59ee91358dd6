package suggestions;

import java.util.List;

/**
 * Suggestions that a search engine returns for the text typed in the URL bar.
 */
public interface SuggestionsFilter {

    /**
     * Receives the suggestions fetched for a query.
     */
    interface SuggestionFilterCallback {
        void onSuggestions(String query, List<String> suggestions);
    }
}
