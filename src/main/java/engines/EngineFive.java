/*
 * Supplies the base filter with this engine's search URL template, where %s receives the query;
 * suggestions stay inherited.
 */
package engines;

import app.adblock.RequestPriority;
import search.SuggestionsFilter;

/**
 * Yandex search.
 */
public class EngineFive extends SuggestionsFilter {

    public EngineFive(RequestPriority client) {
        super(client);
    }

    @Override
    public String getSearchUrlFormat() {
        return "https://yandex.ru/search/?text=%s";
    }
}
