/*
 * Creates the suggestion source for the search engine chosen in settings. createSearchEngine
 * parses the stored browserSearchEngine string, maps the code through
 * DownloadInterfaceType.fromCode and returns a new engine. Every engine receives the same static
 * RequestPriority.
 */
package app.search2;

import ads.DownloadInterfaceType;

import app.adblock.RequestPriority;

import engines.EngineFive;
import engines.EngineFour;
import engines.EngineOne;
import engines.EngineSix;
import engines.EngineThree;
import engines.EngineTwo;
import engines.EngineZero;

import app.preferences.PreferenceStore;

import search.SuggestionsFilter;

import settings.AppSettings;

public class SearchEngineFactory {

    public static RequestPriority sharedLock = new RequestPriority(1);

    public static SuggestionsFilter createSearchEngine() {
        PreferenceStore store = AppSettings.store;
        // Starts at 1, so a failed parse keeps code 1; any exception thrown during parsing is
        // swallowed.
        int searchEngineCode = 1;
        try {
            searchEngineCode = DownloadInterfaceType.parseSearchEngine(
                    AppSettings.store.getString("browserSearchEngine", ""));
        } catch (Exception e) {
        }

        switch (DownloadInterfaceType.fromCode(searchEngineCode)) {
            case 0:
                return new EngineZero(sharedLock);
            case 1:
                return new EngineOne(sharedLock);
            case 2:
                return new EngineTwo(sharedLock);
            case 3:
                return new EngineThree(sharedLock);
            case 4:
                return new EngineFour(sharedLock);
            case 5:
                return new EngineFive(sharedLock);
            case 6:
                return new EngineSix(sharedLock);
            // Codes outside 0 to 6 fall back to EngineZero, just as code 0 does.
            default:
                return new EngineZero(sharedLock);
        }
    }
}
