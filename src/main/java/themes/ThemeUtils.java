package themes;

/**
 * app.theme.ThemeUtils under the name some callers use; the members are inherited.
 */
public final class ThemeUtils extends app.theme.ThemeUtils {
    private ThemeUtils() {
    }
}
