/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query,
 * and swaps in its own suggestion task.
 */
package engines;

import app.adblock.RequestPriority;
import app.suggest.SuggestTask;
import app.suggest.BaiduSuggestTask;
import search.SuggestionsFilter;
import suggestions.SuggestionsFilter.SuggestionFilterCallback;

/**
 * Baidu search.
 */
public class EngineSix extends SuggestionsFilter {

    public EngineSix(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://www.baidu.com/s?wd=%s";
    }

    /**
     * Replaces the inherited suggestion task with the engine-specific one, passing the client held
     * by the base class.
     */
    @Override
    public SuggestTask createSuggestTask(String query, SuggestionFilterCallback callback) {
        return new BaiduSuggestTask(query, callback, client);
    }
}
