package dividers;

/**
 * The inset list dividers under the name the downloads view uses: DividerFactory.create.
 */
public class InsetDividers extends app.drawable.DividerFactory {
}
