/*
 * Checks only the header shape of a data URI; the payload after the comma is not checked.
 */
package datauri;

import java.util.regex.Pattern;

/**
 * data: URIs as RFC 2397 writes them: "data:[<mediatype>][;base64],<data>".
 */
public class DataUriUtils {
    /**
     * An optional type and parameters, then an optional ;base64 flag. DOTALL lets the payload
     * contain newlines.
     */
    public static final Pattern DATA_URI = Pattern.compile(
            "^data:([a-zA-Z0-9!#$&^_.+-]+/[a-zA-Z0-9!#$&^_.+-]+)?(;[a-zA-Z0-9!#$&^_.+-]+=[^;,]*)*(;base64)?,.*",
            Pattern.DOTALL);

    /**
     * A null string is not valid.
     */
    public static boolean isValid(String url) {
        return url != null && DATA_URI.matcher(url).matches();
    }
}
