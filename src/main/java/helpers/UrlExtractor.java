package helpers;

/**
 * The segment-name helpers under the name some callers use; extractNames is ViewUtils'.
 */
public class UrlExtractor extends app.util.ViewUtils {
}
