/*
 * Validates and applies the positive-button click of two dialogs built from a name field and a URL
 * field. The constructor overload picks the mode. With two strings it starts ad block subscription
 * tasks; with a bookmark and callback it rewrites that bookmark in the cache and queues a database
 * update. The dialog is dismissed only once the required fields pass validation.
 */
package app.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import app.adblock.subscription.SubscriptionUpdater;
import app.model.tabs.IconEntryStore;
import writer.DatabaseWriter;
import app.download.store.BookmarkStore;
import browser.IconEntry;
import app.db.DaoProvider;
import app.util.ResourceUtils;
import app.util.RuntimeUtils;
import storage.Dialogs;
import valnonix.apps.vd.R;

public final class InputDialogClickListener implements View.OnClickListener {
    // 0: ad block subscription, 1: bookmark edit
    public final int mode;
    public final Activity activity;
    public final EditText nameInput;
    public final TextInputLayout nameLayout;
    public final EditText urlInput;
    public final TextInputLayout urlLayout;
    /**
     * Holds a String in mode 0 and the IconEntry being edited in mode 1, while extra holds a
     * String or the BookmarkEditCallback. The casts in onClick therefore rely on mode matching the
     * constructor used.
     */
    public final Object entry;
    public final Object extra;
    public final DialogInterface dialog;

    public InputDialogClickListener(Activity activity, EditText nameInput, TextInputLayout nameLayout, EditText urlInput, TextInputLayout urlLayout, String entry, String extra, DialogInterface dialog) {
        this.mode = 0;
        this.activity = activity;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.entry = entry;
        this.extra = extra;
        this.dialog = dialog;
    }

    public InputDialogClickListener(Activity activity, EditText nameInput, TextInputLayout nameLayout, EditText urlInput, TextInputLayout urlLayout, IconEntry entry, Dialogs.BookmarkEditCallback extra, DialogInterface dialog) {
        this.mode = 1;
        this.activity = activity;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.entry = entry;
        this.extra = extra;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                String entryName = (String) this.entry;
                String entryAddress = (String) this.extra;
                // Both fields are validated before either result is tested, so an empty name does
                // not stop the address from being checked too.
                String name = ResourceUtils.validateRequired(this.activity, this.nameInput, this.nameLayout, R.string.adBlockSubscribeDialogNoNameMsg);
                String address = ResourceUtils.validateRequired(this.activity, this.urlInput, this.urlLayout, R.string.adBlockSubscribeDialogNoAddressMsg);
                if (name != null && address != null) {
                    // A name and address given to the constructor are subscribed first when both
                    // are non-empty, so one click can start two tasks. If either is empty, only
                    // the typed pair is added.
                    if (!entryName.isEmpty() && !entryAddress.isEmpty()) {
                        new AdBlockStats();
                        // Each subscription task runs on the executor from RuntimeUtils, so the
                        // dialog closes without waiting for it to finish.
                        new SubscriptionUpdater.AddSubscriptionTask(entryName, entryAddress).executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
                    }
                    new AdBlockStats();
                    new SubscriptionUpdater.AddSubscriptionTask(name, address).executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
                    this.dialog.dismiss();
                }
                return;
            }
            default: {
                IconEntry bookmark = (IconEntry) this.entry;
                Dialogs.BookmarkEditCallback callback = (Dialogs.BookmarkEditCallback) this.extra;
                String name = ResourceUtils.validateRequired(this.activity, this.nameInput, this.nameLayout, R.string.browserViewContainerBookmarkEditDialogNoNameErrorMsg);
                if (name != null) {
                    // Unlike mode 0, the URL is checked only after the name passes.
                    String url = ResourceUtils.validateRequired(this.activity, this.urlInput, this.urlLayout, R.string.browserViewContainerBookmarkEditDialogNoUrlErrorMsg);
                    if (url != null) {
                        // The bookmark object is changed in place before the store is consulted,
                        // so the caller's object carries the new title and URL even if the store
                        // does not hold it.
                        bookmark.title = name;
                        bookmark.url = url;
                        BookmarkStore store = DaoProvider.getBookmarkDao();
                        synchronized (store) {
                            if (store.cache.contains(bookmark)) {
                                IconEntryStore cache = store.cache;
                                if (cache.contains(bookmark)) {
                                    long id = bookmark.rowId;
                                    // Removing by row id and adding again refreshes the cached
                                    // entry with the edited object.
                                    cache.tabsById.remove(Long.valueOf(id));
                                    cache.add(bookmark);
                                }
                                DatabaseWriter writer = store.writeQueue;
                                // The database update is queued only for a bookmark the cache
                                // holds; otherwise the edit stays in memory only.
                                BookmarkStore.UpdateBookmarkOp operation = new BookmarkStore.UpdateBookmarkOp(bookmark);
                                Objects.requireNonNull(writer);
                                try {
                                    writer.queue.put(operation);
                                } catch (InterruptedException e) {
                                    // the update is dropped when interrupted
                                }
                            }
                        }
                        // The callback runs and the dialog closes whether or not the store held
                        // the bookmark.
                        callback.onConfirm();
                        this.dialog.dismiss();
                    }
                }
                return;
            }
        }
    }
}
