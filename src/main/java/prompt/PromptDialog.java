package prompt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.intents.IntentUtils;
import links.StoreLinks;

/**
 * The "Go Pro" bottom sheet: the positive button opens the Pro version's store page, "later"
 * closes it, "never" closes it for good. -1 marks an unset title, icon or icon colour.
 */
public class PromptDialog extends BottomSheetPrompt {
    public final Context context;
    public final PromptConfig config;
    public int titleRes = -1;
    public int iconRes = -1;
    public int iconColor = -1;
    public BottomSheetDialog sheet;

    public PromptDialog(Activity activity, PromptConfig config) {
        this.context = activity;
        this.config = config;
    }

    public class PositiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            IntentUtils.openUrl(context, StoreLinks.proLink);
            sheet.dismiss();
        }
    }

    @Override
    protected BottomSheetDialog sheet() {
        return sheet;
    }

    @Override
    protected SharedPreferences state() {
        return config.prefs;
    }
}
