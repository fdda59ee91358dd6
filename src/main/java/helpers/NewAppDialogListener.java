package helpers;

import android.app.Activity;
import android.content.DialogInterface;

import app.intents.IntentUtils;
import app.update.NewVersionChecker;

/**
 * The buttons of the "new app available" dialog: the positive one opens the new app's link, the
 * negative one only closes the dialog.
 */
public class NewAppDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public NewAppDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final String url = new NewVersionChecker(activity).getUrl();
            if (url != null) {
                IntentUtils.openUrl(activity, url);
            }
        }
        dialog.dismiss();
    }
}
