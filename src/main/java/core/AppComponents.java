package core;

import android.content.Context;

/**
 * The storage manager, under the name the old-folder import uses.
 */
public class AppComponents extends components.AppComponents {
    public AppComponents(Context context, int kind) {
        super(context, kind);
    }
}
