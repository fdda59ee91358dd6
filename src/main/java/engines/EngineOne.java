/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query;
 * suggestions stay inherited.
 */
package engines;

import app.adblock.RequestPriority;
import search.SuggestionsFilter;

/**
 * Bing search.
 */
public class EngineOne extends SuggestionsFilter {

    public EngineOne(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://www.bing.com/search?q=%s";
    }
}
