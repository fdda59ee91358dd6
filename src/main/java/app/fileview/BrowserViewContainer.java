/*
 * Turns text submitted in the browser's suggestion box into a page load in the current tab.
 * onSubmit first makes dotted input absolute, then lets UnsupportedSiteDetector stop the load. A
 * plain word becomes a search-engine URL, and anything else loads as given.
 */
package app.fileview;

import browser.view.BrowserViewController;
import app.progress.ProgressHolder;
import app.runner.CallbackDispatcher;
import app.search2.SearchEngineFactory;
import app.tutorial.UnsupportedSiteDetector;
import callbacks.SuggestionCallback;
import app.util.GlUtils;
import app.search.ToolbarHolder;
import app.url.UrlUtils;

import valnonix.apps.vd.R;

public class BrowserViewContainer extends BrowserViewController {
    public BrowserViewContainer(
            ToolbarHolder container, ProgressHolder loader) {
        super(container, loader);
    }

    @Override
    public int getToolbarTitleRes() {
            return R.string.browserViewContainerTitle;
    }

    @Override
    public SuggestionCallback createSuggestionListener() {
        return new NavigationListener();
    }

    public class NavigationListener implements SuggestionCallback {
        @Override
        public void onSubmit(String input) {
            String url = input;
            // Input with a dot and no scheme, such as "example.com", is made absolute. A bare word
            // such as "cats" stays as typed, so it can reach the search branch below.
            if (!UrlUtils.isAbsoluteUrl(url) && url.contains(".")) {
                url = UrlUtils.toAbsoluteUrl(url);
            }
            if (UnsupportedSiteDetector.checkNotSupported(url, new CallbackDispatcher(getActivity()))) {
                    return;
            }
            String query = GlUtils.isPlainWord(url) ? SearchEngineFactory.createSearchEngine().buildSearchUrl(url) : url;
            tabManager.loadUrlInCurrent(query);
        }
    }
}
