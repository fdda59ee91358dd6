package net;

import java.util.ArrayList;
import java.util.List;

import app.adblock.RequestPriority;
import engines.EngineFive;
import engines.EngineFour;
import engines.EngineOne;
import engines.EngineSix;
import engines.EngineThree;
import engines.EngineTwo;
import engines.EngineZero;
import search.SuggestionsFilter;

/**
 * The HTTP client shared by the browser, with every known search engine. A page that one of the
 * engines matches is a search result page.
 */
public class SharedClient {
    public List<SuggestionsFilter> filters = new ArrayList<>(7);

    public SharedClient(RequestPriority client) {
        filters.add(new EngineZero(client));
        filters.add(new EngineOne(client));
        filters.add(new EngineTwo(client));
        filters.add(new EngineThree(client));
        filters.add(new EngineFour(client));
        filters.add(new EngineFive(client));
        filters.add(new EngineSix(client));
    }
}
