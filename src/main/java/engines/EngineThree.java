/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query;
 * suggestions stay inherited.
 */
package engines;

import app.adblock.RequestPriority;
import search.SuggestionsFilter;

/**
 * DuckDuckGo search.
 */
public class EngineThree extends SuggestionsFilter {

    public EngineThree(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://duckduckgo.com/?q=%s";
    }
}
