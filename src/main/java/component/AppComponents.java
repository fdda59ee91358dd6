package component;

import app.items.ItemSource;

/**
 * The plain item list (no ads) under the name some callers use; it is
 * app.items.basic.AppComponents.
 */
public class AppComponents extends app.items.basic.AppComponents {
    public AppComponents(ItemSource source) {
        super(source);
    }
}
