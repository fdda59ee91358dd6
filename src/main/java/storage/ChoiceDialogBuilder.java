package storage;

import android.content.Context;

/**
 * The app's dialog builder under the name some callers use.
 */
public class ChoiceDialogBuilder extends DialogBuilder {
    public ChoiceDialogBuilder(Context context) {
        super(context);
    }
}
