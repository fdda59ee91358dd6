package urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding and normalising of URL parts.
 */
public final class UrlParts {

    /**
     * Form-encodes the text as UTF-8, for use as a query value.
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Null becomes "". Otherwise surrounding blanks and the fragment are dropped, so the same
     * page is recorded once whatever anchor it was opened at.
     */
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        int fragment = result.indexOf('#');
        if (fragment >= 0) {
            result = result.substring(0, fragment);
        }
        return result;
    }
}
