/*
 * Base for dialog click listeners that keep an activity and share a helper placing plain text on
 * the system clipboard.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

public abstract class ActivityActionListener implements DialogInterface.OnClickListener {
    public Activity activity;

    public ActivityActionListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any earlier primary clip with the given text.
     */
    public void copyToClipboard(String text) {
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", text));
    }
}
