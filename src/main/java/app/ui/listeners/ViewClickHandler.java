package app.ui.listeners;

import android.view.View;

/**
 * A click target of the merged click listeners that handles the click itself (the undo action of
 * the file list's delete snackbar).
 */
public abstract class ViewClickHandler {

    public abstract void onClick(View view);

    public static void handleClick(ViewClickHandler handler, View view) {
        handler.onClick(view);
    }
}
