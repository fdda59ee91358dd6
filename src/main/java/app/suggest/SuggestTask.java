/*
 * Base for search-suggestion fetches run as an AsyncTask. Subclasses supply a name, the endpoint
 * URL for a query, and a parser for the reply body. doInBackground opens the URL through
 * fetchStream, reads a capped part of the body and parses it; a failure at any step gives null.
 * onPostExecute drops null results and results for text the user has since changed, and passes the
 * rest to the listener's onSuggestions.
 */
package app.suggest;

import android.os.AsyncTask;

import app.adblock.RequestPriority;
import app.log.LogUtil;
import browser.view.BrowserViewController;
import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.RequestBuilder;
import valnonix.apps.libcommon.http.RequestBuilderImpl;
import streams.StreamUtils;
import suggestions.SuggestionsFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Objects;

abstract public class SuggestTask extends AsyncTask<Void, Void, List<String>> {
    public String query;
    public SuggestionsFilter.SuggestionFilterCallback listener;
    public RequestPriority client;

    /**
     * The listener must be a BrowserViewController.UrlTextWatcher, because onPostExecute casts it.
     * client must be non-null: the NullPointerException from fetchStream's check is caught neither
     * there nor in doInBackground.
     */
    public SuggestTask(String query, SuggestionsFilter.SuggestionFilterCallback listener, RequestPriority client) {
        this.query = query;
        this.listener = listener;
        this.client = client;
    }

    /**
     * Returns null when the status is not 200, the query cannot be encoded, or the request throws
     * IOException; otherwise the caller must close the stream. The StringBuilders built here are
     * discarded.
     */
    public final InputStream fetchStream() {
        try {
            Objects.requireNonNull(client);
            RequestBuilder builder = new RequestBuilderImpl();
            builder.setUrl(buildUrl(query));
            HttpResponse response = builder.execute();
            if (response.getStatusCode() != 200) {
                String name = getName();
                response.getStatusCode();
                new StringBuilder().append(LogUtil.prefix).append(name);
                return null;
            }
            return response.getInputStream();
        } catch (UnsupportedEncodingException e) {
            new StringBuilder().append(LogUtil.prefix).append(getName());
        } catch (IOException e) {
            new StringBuilder().append(LogUtil.prefix).append(getName());
        }

        return null;
    }

    @Override
    public List<String> doInBackground(Void[] voids) {
        List<String> result = null;
        // try-with-resources accepts a null resource and does not close it, so the early return on
        // a failed fetch is fine.
        try (InputStream stream = this.fetchStream()) {
            if (stream == null) return null;
            // The read is capped at 0x1000 (4096).
            String body = StreamUtils.readString(stream, 0x1000);
            result = this.parseResults(body);
        } catch (IOException e) {
            getName();
        }
        return result;
    }

    /**
     * Runs on the main thread, so the comparison with lastText is made against the text as it
     * stands now.
     */
    @Override
    public void onPostExecute(List<String> result) {
        if (result == null) return;
        SuggestionsFilter.SuggestionFilterCallback callback = this.listener;
        // Only deliver results that still match the current text.
        if (query.equals(((BrowserViewController.UrlTextWatcher) callback).lastText)) {
            ((BrowserViewController.UrlTextWatcher) callback).onSuggestions(query, result);
        }
    }

    abstract public String getName();

    abstract public String buildUrl(String query) throws UnsupportedEncodingException;

    abstract public List<String> parseResults(String body);

}
