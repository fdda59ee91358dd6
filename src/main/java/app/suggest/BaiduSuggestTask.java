/*
 * Gets search suggestions from Baidu's sugrec endpoint. It builds the URL from the encoded query
 * and parses the JSON reply object: it checks the echoed "q" field against the query and collects
 * the "q" values found in the "g" array. A mismatched echo, a missing array or malformed JSON all
 * return null, and SuggestTask.onPostExecute ignores null.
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
import org.json.JSONObject;

public class BaiduSuggestTask extends SuggestTask {

    public static final String TAG = BaiduSuggestTask.class.getSimpleName();

    public BaiduSuggestTask(String query, SuggestionsFilter.SuggestionFilterCallback listener, RequestPriority client) {
        super(query, listener, client);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String buildUrl(String query) throws UnsupportedEncodingException {
        return String.format("https://www.baidu.com/sugrec?wd=%s&json=1&prod=pc", UrlParts.encode(query));
    }

    @Override
    public List<String> parseResults(String body) {
        List<String> result;
        try {
            JSONObject root = new JSONObject(body);
            String q = (String)JsonUtils.get(root, "q");
            // This drops replies for some other query. query.equals also returns false when "q" is
            // missing, so that case returns null too.
            if (!query.equals(q)) {
                return null;
            }
            JSONArray g = (JSONArray)JsonUtils.get(root, "g");
            // A reply without a "g" array is treated as no result, not as an empty list.
            if (g == null) {
                return null;
            }
            List<Object> l = new ArrayList<>(16);
            JsonUtils.collectFromArray(g, "q", l, false);
            result = MediaHelpers.toStringList(l);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

}
