/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query;
 * suggestions stay inherited.
 */
package engines;

import app.adblock.RequestPriority;
import search.SuggestionsFilter;

/**
 * Ecosia search.
 */
public class EngineFour extends SuggestionsFilter {

    public EngineFour(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://www.ecosia.org/search?q=%s";
    }
}
