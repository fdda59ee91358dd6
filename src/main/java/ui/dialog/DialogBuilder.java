package ui.dialog;

import android.content.Context;

/**
 * The app's dialog builder under the name some callers use.
 */
public class DialogBuilder extends storage.DialogBuilder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
