package search;

import app.concurrent.AppExecutors;
import app.search2.SearchEngineFactory;
import app.suggest.SuggestTask;

/**
 * Starts the suggestion task of the search engine chosen in the settings. Each new request cancels
 * the one before, so only the answer for the latest text is fetched.
 */
public class SuggestionProvider {
    public static SuggestionProvider instance;

    public SuggestTask currentTask;

    public static synchronized SuggestionProvider getInstance() {
        if (instance == null) {
            instance = new SuggestionProvider();
        }
        return instance;
    }

    public void requestSuggestions(String query, suggestions.SuggestionsFilter.SuggestionFilterCallback callback) {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        currentTask = SearchEngineFactory.createSearchEngine().createSuggestTask(query, callback);
        currentTask.executeOnExecutor(AppExecutors.background);
    }
}
