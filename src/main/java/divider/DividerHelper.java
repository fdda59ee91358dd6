package divider;

/**
 * The inset divider factory under the name some callers use; create is DividerFactory's.
 */
public class DividerHelper extends app.drawable.DividerFactory {
    protected DividerHelper() {
    }
}
