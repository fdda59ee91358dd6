package storage;

import android.content.Context;

/**
 * The app's dialog builder under the name some callers use.
 */
public class AlertBuilder extends DialogBuilder {
    public AlertBuilder(Context context) {
        super(context);
    }
}
