package helpers;

/**
 * The inset divider factory under the name some callers use; create is DividerFactory's.
 */
public class DividerFactory extends app.drawable.DividerFactory {
    protected DividerFactory() {
    }
}
