/*
 * Routes a dialog button click to one of five targets. Each constructor stores its argument with a
 * matching kind, and onClick switches on kind to act on that target, ignoring which button was
 * pressed.
 */
package storage;

import android.content.DialogInterface;
import android.os.Message;
import android.webkit.HttpAuthHandler;

import java.util.Objects;

import app.webview.BrowserChromeClient;
import valnonix.apps.vd.activity.SettingsActivity;

public final class ClickDispatcher implements DialogInterface.OnClickListener {
    /**
     * 0 is the storage positive listener, 1 the settings fragment, 2 the bookmark callback, 3 a
     * message and 4 an auth handler; any value outside 0 to 3 takes the default branch.
     */
    public final int kind;
    public final Object target;
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                StorageDialog.PositiveClickListener listener = (StorageDialog.PositiveClickListener) this.target;
                // Hands the storage host a DismissAction bound to the positive listener that
                // created this dispatcher.
                listener.callback.onAction(listener.new DismissAction());
                return;
            case 1:
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) this.target;
                int unusedCode = SettingsActivity.SettingsFragment.UNUSED_CODE;
                fragment.importOldDownloads();
                return;
            case 2:
                // For a bookmark callback, the click only checks that the target is non-null.
                Objects.requireNonNull((Dialogs.BookmarkEditCallback) this.target);
                return;
            case 3:
                Message message = (Message) this.target;
                String str = BrowserChromeClient.TAG;
                message.sendToTarget();
                return;
            default:
                ((HttpAuthHandler) this.target).cancel();
                return;
        }
    }

    public ClickDispatcher(Dialogs.BookmarkEditCallback bookmarkEditCallback) {
        this.kind = 2;
        this.target = bookmarkEditCallback;
    }

    public ClickDispatcher(StorageDialog.PositiveClickListener positiveClickListener) {
        this.kind = 0;
        this.target = positiveClickListener;
    }

    public ClickDispatcher(Message message) {
        this.kind = 3;
        this.target = message;
    }

    public ClickDispatcher(HttpAuthHandler httpAuthHandler) {
        this.kind = 4;
        this.target = httpAuthHandler;
    }

    public ClickDispatcher(SettingsActivity.SettingsFragment settingsFragment) {
        this.kind = 1;
        this.target = settingsFragment;
    }
}
