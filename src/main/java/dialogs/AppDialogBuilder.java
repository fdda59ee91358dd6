package dialogs;

import android.content.Context;

import storage.DialogBuilder;

/**
 * The app's dialog builder under the name some callers use.
 */
public class AppDialogBuilder extends DialogBuilder {
    public AppDialogBuilder(Context context) {
        super(context);
    }
}
