package prompt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.intents.IntentUtils;

/**
 * The "Go Pro" bottom sheet: the positive button opens the Pro version's store page, "later"
 * closes it, "never" closes it for good. -1 marks an unset title, icon or icon colour.
 */
public class PromptDialog {
    public static final String PRO_VERSION_URL = "market://details?id=valnonix.apps.vd.pro";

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
            IntentUtils.openUrl(context, PRO_VERSION_URL);
            sheet.dismiss();
        }
    }

    public class LaterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sheet.dismiss();
        }
    }

    public class NeverClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            config.prefs.edit().putBoolean("NEVER_SHOW_KEY", true).apply();
            sheet.dismiss();
        }
    }
}
