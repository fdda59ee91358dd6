/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query,
 * and swaps in its own suggestion task.
 */
package engines;

import app.adblock.RequestPriority;
import app.suggest.SuggestTask;
import app.suggest.YahooSuggestTask;
import search.SuggestionsFilter;
import suggestions.SuggestionsFilter.SuggestionFilterCallback;

/**
 * Yahoo search.
 */
public class EngineTwo extends SuggestionsFilter {

    public EngineTwo(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://search.yahoo.com/search?p=%s";
    }

    /**
     * Replaces the inherited suggestion task with the engine-specific one, passing the client held
     * by the base class.
     */
    @Override
    public SuggestTask createSuggestTask(String query, SuggestionFilterCallback callback) {
        return new YahooSuggestTask(query, callback, client);
    }
}
