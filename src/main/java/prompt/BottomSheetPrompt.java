package prompt;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The "later" and "never" buttons of a prompt shown in a bottom sheet (Go Pro, rate us): later
 * closes the sheet, never also marks the prompt in its own preferences file so it is not shown
 * again.
 */
public abstract class BottomSheetPrompt {
    /** The sheet the buttons close; it is made after the buttons get their listeners. */
    protected abstract BottomSheetDialog sheet();

    /** The prompt's own preferences file. */
    protected abstract SharedPreferences state();

    public class LaterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sheet().dismiss();
        }
    }

    public class NeverClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            state().edit().putBoolean("NEVER_SHOW_KEY", true).apply();
            sheet().dismiss();
        }
    }
}
