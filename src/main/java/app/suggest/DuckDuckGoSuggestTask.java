/*
 * Gets search suggestions from DuckDuckGo's ac endpoint, whose reply is a JSON array. The values
 * under "phrase" are collected from it through JsonUtils and converted to strings. No field of
 * this reply is compared with the query, so only SuggestTask's lastText check filters stale
 * replies. Malformed JSON returns null, and nothing is shown.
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

import org.json.JSONArray;
import org.json.JSONException;

public class DuckDuckGoSuggestTask extends SuggestTask {

    public static final String TAG = DuckDuckGoSuggestTask.class.getSimpleName();

    public DuckDuckGoSuggestTask(String query, SuggestionsFilter.SuggestionFilterCallback listener, RequestPriority client) {
        super(query, listener, client);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String buildUrl(String query) throws UnsupportedEncodingException {
        return String.format("https://duckduckgo.com/ac/?q=%s", UrlParts.encode(query));
    }

    @Override
    public List<String> parseResults(String body) {
        List<String> result;
        try {
            JSONArray root = new JSONArray(body);
            List<Object> l = new ArrayList<>(16);
            JsonUtils.collectFromArray(root, "phrase", l, false);
            result = MediaHelpers.toStringList(l);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

}
