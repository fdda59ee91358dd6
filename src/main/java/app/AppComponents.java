package app;

import android.content.Context;

/**
 * The storage manager, under the name the tutorial's storage page uses.
 */
public class AppComponents extends components.AppComponents {
    public AppComponents(Context context, int kind) {
        super(context, kind);
    }
}
