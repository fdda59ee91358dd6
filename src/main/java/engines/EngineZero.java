/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query;
 * suggestions stay inherited.
 */
package engines;

import app.adblock.RequestPriority;
import search.SuggestionsFilter;

/**
 * Google search.
 */
public class EngineZero extends SuggestionsFilter {

    public EngineZero(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://www.google.com/search?q=%s";
    }
}
