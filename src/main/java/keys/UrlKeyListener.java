package keys;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callbacks.SuggestionCallback;

/**
 * Hands the edit's text to every listener, in the order they were added, when Enter is released.
 */
public class UrlKeyListener implements View.OnKeyListener {
    public List<SuggestionCallback> listeners = new ArrayList<>();

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return false;
        }
        // The press is consumed too, so the edit never inserts a line break.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            String text = ((TextView) view).getText().toString();
            for (SuggestionCallback listener : new ArrayList<>(listeners)) {
                listener.onSubmit(text);
            }
        }
        return true;
    }
}
