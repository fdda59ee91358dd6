/*
 * Gets search suggestions from Yahoo's gossip endpoint with JSON output. It parses the reply
 * object, requires its "qry" field to equal the query, and then collects values under "key" from
 * the root object through JsonUtils. A mismatch or malformed JSON returns null, and SuggestTask
 * ignores null.
 */
package app.suggest;

import app.adblock.RequestPriority;
import app.util2.MediaHelpers;
import json.JsonUtils;
import suggestions.SuggestionsFilter;
import urls.UrlParts;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooSuggestTask extends SuggestTask {

    public static final String TAG = YahooSuggestTask.class.getSimpleName();

    public YahooSuggestTask(String query, SuggestionsFilter.SuggestionFilterCallback listener, RequestPriority client) {
        super(query, listener, client);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String buildUrl(String query) throws UnsupportedEncodingException {
        return String.format("https://search.yahoo.com/sugg/gossip/gossip-us-ura/?command=%s&output=json", UrlParts.encode(query));
    }

    @Override
    public List<String> parseResults(String body) {
        List<String> result;
        try {
            JSONObject root = new JSONObject(body);
            String q = (String)JsonUtils.get(root, "qry");
            // Example: for the query "cat", a reply whose "qry" is "ca" belongs to an earlier
            // request and is discarded.
            if (q == null || !query.equals(q)) {
                return null;
            }
            List<Object> l = new ArrayList<>(16);
            // The search starts from the whole root object rather than from one named array as in
            // the Baidu parser.
            JsonUtils.collectFromObject(root, "key", l, false);
            result = MediaHelpers.toStringList(l);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

}
