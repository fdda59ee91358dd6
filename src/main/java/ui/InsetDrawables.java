package ui;

/**
 * The inset divider factory under the name some callers use; create is DividerFactory's.
 */
public class InsetDrawables extends app.drawable.DividerFactory {
    protected InsetDrawables() {
    }
}
