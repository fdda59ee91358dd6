package views;

import android.view.View;

import keyboard.KeyboardUtils;

/**
 * View helpers for the browser's suggestion list.
 */
public final class ViewUtils {

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(view);
    }
}
