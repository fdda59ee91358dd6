package styles;

import valnonix.apps.vd.R;

/**
 * The attribute sets the app's views read from XML.
 */
public final class AttributeIds {
    /**
     * In index order: color, corner radius, height, shape, width.
     */
    public static final int[] attrs = R.styleable.AttributeDrawable;

    private AttributeIds() {
    }
}
