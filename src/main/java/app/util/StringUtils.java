package app.util;

/**
 * String joining under the name the download store uses.
 */
public class StringUtils {

    public static String concat(String first, String second) {
        return StringFormat.concat(first, second);
    }
}
