package actions;

import storage.Dialogs;

/**
 * Dialogs that run an action once their input is accepted.
 */
public class ActionDialog {

    /**
     * The action a dialog runs when it is confirmed, in onConfirm.
     */
    public abstract static class Callback implements Dialogs.BookmarkEditCallback {
    }
}
