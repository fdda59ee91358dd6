package storage;

import android.content.Context;

/**
 * The app's dialog builder under the name some callers use.
 */
public class MessageDialogBuilder extends DialogBuilder {
    public MessageDialogBuilder(Context context) {
        super(context);
    }
}
