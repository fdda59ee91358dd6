package search;

import java.io.UnsupportedEncodingException;

import app.adblock.RequestPriority;
import app.suggest.DuckDuckGoSuggestTask;
import app.suggest.SuggestTask;
import suggestions.SuggestionsFilter.SuggestionFilterCallback;
import urls.UrlParts;

/**
 * One search engine: its search URL, which of its result pages are not worth keeping in the
 * history, and the task that fetches suggestions while the user types.
 */
public abstract class SuggestionsFilter implements filter.SuggestionsFilter {
    public RequestPriority client;

    public SuggestionsFilter(RequestPriority client) {
        this.client = client;
    }

    /**
     * The search URL with %s where the encoded query goes.
     */
    public abstract String getSearchUrlFormat();

    public String buildSearchUrl(String query) {
        try {
            return String.format(getSearchUrlFormat(), UrlParts.encode(query));
        } catch (UnsupportedEncodingException e) {
            return String.format(getSearchUrlFormat(), query);
        }
    }

    /**
     * True for this engine's result pages: the URL starts like the search URL before the query.
     */
    @Override
    public boolean matches(String url) {
        String format = getSearchUrlFormat();
        String prefix = format.substring(0, format.indexOf("%s"));
        return url != null && url.startsWith(prefix);
    }

    /**
     * Engines without a suggestion service of their own ask DuckDuckGo.
     */
    public SuggestTask createSuggestTask(String query, SuggestionFilterCallback callback) {
        return new DuckDuckGoSuggestTask(query, callback, client);
    }
}
