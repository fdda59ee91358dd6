package json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Small readers for parsed JSON.
 */
public final class JsonUtils {

    /**
     * The value under key, or null when the key is missing or holds JSON null. A key the object
     * lacks is looked for in its nested objects and arrays, the first one found in document order.
     */
    public static Object get(JSONObject object, String key) {
        if (object.has(key)) {
            Object value = object.opt(key);
            return value == JSONObject.NULL ? null : value;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            Object found = find(object.opt(keys.next()), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object find(Object value, String key) {
        if (value instanceof JSONObject) {
            return get((JSONObject) value, key);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object found = find(array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds the value under key of every object in the array, searching nested objects and arrays
     * too. Empty strings are added only when includeEmpty is true.
     */
    public static void collectFromArray(JSONArray array, String key, List<Object> out, boolean includeEmpty) {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject) {
                collectFromObject((JSONObject) item, key, out, includeEmpty);
            } else if (item instanceof JSONArray) {
                collectFromArray((JSONArray) item, key, out, includeEmpty);
            }
        }
    }

    /**
     * Adds the value under key of this object and of every object nested in it, in document order.
     */
    public static void collectFromObject(JSONObject object, String key, List<Object> out, boolean includeEmpty) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object value = object.opt(name);
            if (name.equals(key) && value != null && value != JSONObject.NULL
                    && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                if (includeEmpty || !value.toString().isEmpty()) {
                    out.add(value);
                }
            } else if (value instanceof JSONObject) {
                collectFromObject((JSONObject) value, key, out, includeEmpty);
            } else if (value instanceof JSONArray) {
                collectFromArray((JSONArray) value, key, out, includeEmpty);
            }
        }
    }
}
