package dividers;

/**
 * The inset divider factory under the name some callers use; create is DividerFactory's.
 */
public class DividerDrawables extends app.drawable.DividerFactory {
    protected DividerDrawables() {
    }
}
