/*
 * Turns a Vimeo player JSON response into a VimeoVideo. The title comes from video.title, the
 * thumbnail is picked from video.thumbs, and the streams come from the top-level progressive
 * array. Every JSONException, including those from parseSources, becomes a VimeoParseException
 * carrying the request URL.
 */
package vimeo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.pair.Size;

import json.JsonUtils;

public class VimeoParser {

    public VimeoVideo parse(String url, String response) throws VimeoParseException {
        try {
            JSONObject object = new JSONObject(response);

            String title = null;
            JSONObject video = (JSONObject) JsonUtils.get(object, "video");
            if (video != null) {
                title = (String) JsonUtils.get(video, "title");
            }
            // A missing or empty title falls back to "vimeo_video", so the returned video always
            // has a non-empty title.
            if ((title == null) || (title.length() <= 0)) {
                title = "vimeo_video";
            }

            String thumbnailUrl = null;
            JSONObject thumbs = null;
            if (video != null) {
                thumbs = (JSONObject) JsonUtils.get(video, "thumbs");
            }
            if (thumbs != null) {
                // The value under the smallest all-digit key wins, for example key 640 over keys
                // 1280 and base. Only when no key is all digits is the value of the last non-digit
                // key seen used. With no thumbs object, the thumbnail stays null.
                int minIndex = Integer.MAX_VALUE;
                String defaultIndex = null;
                for (Iterator<String> it = thumbs.keys(); it.hasNext(); ) {
                    String key = it.next();
                    boolean isNumeric = true;
                    // The loop steps by code point so that characters outside the BMP are tested
                    // whole.
                    for (int i = 0; i < key.length(); i += Character.charCount(Character.codePointAt(key, i))) {
                        if (!Character.isDigit(Character.codePointAt(key, i))) {
                            isNumeric = false;
                            break;
                        }
                    }
                    if (isNumeric) {
                        int index = Integer.parseInt(key);
                        if (index < minIndex) {
                            minIndex = index;
                            thumbnailUrl = thumbs.getString(key);
                        }
                    } else {
                        defaultIndex = thumbs.getString(key);
                    }
                }
                if (thumbnailUrl == null) {
                    thumbnailUrl = defaultIndex;
                }
            }

            List<VimeoSource> sources = parseSources(url, object);

            return new VimeoVideo(title, thumbnailUrl, sources);
        } catch (JSONException e) {
            throw new VimeoParseException(url);
        }
    }

    /**
     * Reads the top-level progressive array into sources in array order. A missing array throws
     * VimeoParseException. An entry without url, width or height throws JSONException, which parse
     * converts.
     */
    public final List<VimeoSource> parseSources(String url, JSONObject object) throws JSONException, VimeoParseException {
        JSONArray files = (JSONArray) JsonUtils.get(object, "progressive");
        if (files == null) {
            throw new VimeoParseException(url);
        }

        List<VimeoSource> sources = new ArrayList<>(8);
        for (int i = 0; i < files.length(); i++) {
            JSONObject item = files.getJSONObject(i);
            String videoUrl = item.getString("url");
            Size size = new Size(item.getInt("width"), item.getInt("height"));
            sources.add(new VimeoSource(videoUrl, size));
        }

        return sources;
    }
}
