/*
 * Hosts the browser's bookmark list in the end drawer and moves bookmarks to and from files. The
 * view tree is built lazily the first time the drawer slides open, and later calls such as
 * update() or refreshBookmarkState() only act once that has happened. Toolbar buttons switch the
 * adapter between modes or change the current page's bookmark, and the add/remove button's icon,
 * tint and enabled state follow the page's URL. Import and export run as background tasks that
 * hold weak references to the activity and panel, so a finished task reports nothing once either
 * is gone.
 */
package app.autocomplete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserTabManager;
import app.core.AppContext;
import app.concurrent.AppExecutors;
import app.db.DaoProvider;
import decoration.DividerDecoration;
import app.dialog.BookmarkSyncDialog;
import app.drawable.DividerFactory;
import browser.IconEntry;
import app.io.ListSerializer;
import app.lists.BookmarkAdapter;
import app.media2.FileUtils;
import app.storage.StorageUtils;
import app.ui.DividerDrawableBuilder;
import app.ui.IconTint;
import app.util.AppUtils;
import app.util.MiscUtils;
import results.ResultActivityStarter;
import settings.AppSettings;
import storage.DialogBuilder;
import storage.Dialogs;
import ui.filepicker.FileNameFormatter;
import ui.filepicker.FilePicker;
import ui.filepicker.FileSelectListener;
import image.transcode.GifDrawableEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

public class BookmarkPanel implements BookmarkAdapter.BookmarkListener {

    public static final int ERROR_LOG_LEVEL;

    static {
        ERROR_LOG_LEVEL = 0;
    }

    public MasterActivity activity;
    public BrowserTabManager model;

    public View rootView;

    public RecyclerView bookmarkList;
    public BookmarkAdapter adapter;
    public View emptyView;

    public ViewGroup editModeButton;
    public ViewGroup addRemoveButton;
    public ViewGroup removeModeButton;

    /**
     * Registered so that the first slide of the end drawer builds the panel; it unregisters itself
     * once that has run.
     */
    public DrawerLayout.DrawerListener creationListener = new DrawerSlideListener();

    public class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // The drawer listener also fires for other drawers, so only the end drawer counts, and
            // only while the view tree is still missing.
            if (drawerView == activity.endDrawer && !isViewCreated()) {
                showPanel();

                // Removing the listener after the first build keeps later slides from re-running
                // showPanel on every frame of the drawer's motion.
                activity.removeDrawerListener(creationListener);
            }
        }
    }


    /**
     * Resets the list to the default mode whenever the end drawer closes, so the next opening
     * never starts in edit or remove mode.
     */
    public DrawerLayout.DrawerListener drawerListener = new DrawerClosedListener();

    public class DrawerClosedListener extends DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerClosed(View drawerView) {
            // Back to the default mode (1)
            if (drawerView == activity.endDrawer && isViewCreated())
                adapter.setMode(1);
        }
    }


    public BookmarkPanel(MasterActivity activity, BrowserTabManager model) {
        this.activity = activity;
        this.model = model;
    }


    /**
     * Builds the panel's view tree once; rootView doubles as the "built" flag, so a second call
     * returns at once. All other methods that touch bookmarkList, adapter, emptyView or the
     * buttons need this to have run first.
     */
    public final void setupViews() {
        if (isViewCreated())
            return;

        rootView = LayoutInflater.from(activity).inflate(R.layout.browser_vc_bookmarks, null);
        emptyView = rootView.findViewById(R.id.browserBookmarkListEmptyView);

        adapter = new BookmarkAdapter(activity, model, this);
        // Every full data change on the adapter swaps between the list and the empty placeholder
        // through updateEmptyState.
        adapter.registerAdapterDataObserver(new BookmarkListObserver());

        bookmarkList = rootView.findViewById(R.id.browserBookmarkList);
        bookmarkList.setAdapter(adapter);
        bookmarkList.setLayoutManager(new LinearLayoutManager(activity));
        bookmarkList.addItemDecoration(
                new DividerDecoration(DividerFactory.create(
                        new DividerDrawableBuilder(activity),
                        R.dimen.browserBookmarkListDividerStart,
                        R.dimen.browserBookmarkListDividerEnd))
        );

        editModeButton = rootView.findViewById(R.id.browserBookmarkEditModeButton);
        editModeButton.setOnClickListener(new EditModeClickListener());

        addRemoveButton = rootView.findViewById(R.id.browserBookmarkAddRemoveButton);
        addRemoveButton.setOnClickListener(new AddRemoveClickListener());

        removeModeButton = rootView.findViewById(R.id.browserBookmarkRemoveModeButton);
        removeModeButton.setOnClickListener(new RemoveModeClickListener());

        rootView.findViewById(R.id.browserBookmarkSynchronizeButton)
                .setOnClickListener(new SyncClickListener());

        // The end drawer is unlocked only after every view and listener is in place, so it cannot
        // be opened onto a half-built panel.
        activity.unlockEndDrawer();
    }


    public class BookmarkListObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            updateEmptyState();
        }
    }


    public class EditModeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggle between edit mode (2) and the default mode (1)
            int newMode = adapter.mode == 2
                    ? 1 : 2;
            // Pressing the button again in edit mode goes back to mode 1. Pressing it in remove
            // mode (3) switches to edit mode rather than to mode 1.
            adapter.setMode(newMode);
        }
    }


    public class RemoveModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Toggle between remove mode (3) and the default mode (1)
            int newMode = adapter.mode == 3
                    ? 1 : 3;
            // Same toggle as the edit button, but for mode 3. From edit mode it switches straight
            // to remove mode.
            adapter.setMode(newMode);
        }
    }


    public class AddRemoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // After handing the adapter's model to AppUtils.cacheItem, the list is reloaded and
            // the button icon is re-read from the bookmark store, so both show the store's new
            // state.
            AppUtils.cacheItem(adapter.model);
            adapter.reload();
            refreshBookmarkState();
        }
    }


    public class SyncClickListener implements View.OnClickListener {
        public final BookmarkPanel panel = BookmarkPanel.this;

        /**
         * Returns a picker rooted at the configured download directory that lists visible files
         * only. The caller supplies the name filter and the selection listener, and the displayed
         * names are formatted by BookmarkSyncCallback.
         */
        public final FilePicker createFileChooser(FilenameFilter filter, FileSelectListener listener) {
            FilePicker picker = new FilePicker(activity);
            picker.rootDirectory = AppSettings.getDownloadDirectory();
            picker.showFiles = true;
            picker.showHidden = false;
            picker.nameFilter = filter;
            picker.nameFormatter = new BookmarkSyncCallback();
            picker.listener = listener;
            return picker;
        }


        @Override
        public void onClick(View view) {
            // The dialog's options and their click handling come from BookmarkSyncDialog, which is
            // built around this listener's SyncDialogListener. The negative button dismisses the
            // dialog without doing anything else.
            Context context = view.getContext();
            BookmarkSyncDialog syncDialog = new BookmarkSyncDialog(context,
                    new SyncDialogListener());
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(R.string.browserViewContainerBookmarkSyncDialogTitle);
            BookmarkSyncDialog.SyncOptionAdapter optionAdapter =
                    new BookmarkSyncDialog.SyncOptionAdapter(syncDialog.context);
            BookmarkSyncDialog.SyncOptionListener optionClickListener =
                    new BookmarkSyncDialog.SyncOptionListener(syncDialog.host);
            builder.setAdapter(optionAdapter, optionClickListener);
            builder.setNegativeButton(R.string.browserViewContainerBookmarkSyncDialogNegativeButton,
                    new Dialogs.DialogButton());
            builder.create().show();
        }


        public class BookmarkSyncCallback implements FileNameFormatter {

            @Override
            public String formatRootName(String originalName) {
                return StorageUtils.decodeTempPath(originalName);
            }

            @Override
            public String formatFolderName(String cleanName) {
                return StorageUtils.removeTempPrefix(cleanName);
            }

            @Override
            public String formatEntryName(String cleanName, String extension) {
                // Entry names are built from the entry's extension and "bkm" only, so the cleaned
                // name passed in does not appear in the result.
                return FileUtils.withExtension(extension, "bkm");
            }
        }


        public class BkmFilenameFilter implements FilenameFilter {

            @Override
            public boolean accept(File dir, String name) {
                // The match ignores case, so "Saved.BKM" and "saved.bkm" are both accepted.
                return FileUtils.getExtension(name).toLowerCase().equals("bkm");
            }
        }

        public final class ActivityResultHandler
                implements ResultActivityStarter.Callback {

            @Override
            public final void onResult(int resultCode, Intent data) {
                // A cancelled result is ignored. On RESULT_OK the export writes to the Uri in the
                // returned intent on the shared background executor, never on the main thread.
                if (resultCode == Activity.RESULT_OK)
                    new BookmarkExportTask(activity, BookmarkPanel.this, data.getData())
                            .executeOnExecutor(AppExecutors.background);
            }
        }


        public class SyncDialogListener implements BookmarkSyncDialog.Host {
            public final SyncClickListener owner = SyncClickListener.this;
        }
    }


    public final boolean isViewCreated() {
        return rootView != null;
    }


    /**
     * A bookmark can be toggled only for a web page, not for the start page.
     */
    public final boolean canToggleBookmark() {
        // Mirrors the enabled state that updateBookmarkButton gives the add/remove button.
        return !model.isBookmarkingBlocked();
    }


    /**
     * Shows the current bookmarks and the current page's bookmark state, once the panel exists.
     */
    public final void update() {
        if (isViewCreated()) {
            adapter.reload();
            refreshBookmarkState();
        }
    }


    /**
     * Builds the views if needed, then refreshes the empty state and the bookmark button before
     * attaching. Whatever the end drawer held before is removed, so only this panel's root is
     * shown.
     */
    public final void showPanel() {
        setupViews();

        updateEmptyState();
        refreshBookmarkState();

        activity.endDrawerContent.removeAllViews();
        activity.setEndDrawerView(rootView);
    }


    public final void updateEmptyState() {
        // With a count of 0 the list is hidden and the placeholder shown; any positive count does
        // the reverse. The count is read twice, so both calls see the same adapter state.
        bookmarkList.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }


    public final void refreshBookmarkState() {
        // Uses the model's current URL, so this must run again after navigation for the icon to
        // stay correct.
        updateBookmarkButton(model.getCurrentUrl());
    }


    public final void updateBookmarkButton(String url) {
        // The add/remove button is expected to hold its ImageView as its first child; the filled
        // or outline icon follows whether the bookmark store already has this exact URL.
        boolean isBookmarked = DaoProvider.getBookmarkDao().containsUrl(url);

        ImageView imageView = (ImageView) addRemoveButton.getChildAt(0);
        imageView.setImageResource(isBookmarked ? R.drawable.ic_menu_bookmarked
                : R.drawable.ic_menu_not_bookmarked);

        tintIcon(addRemoveButton, isBookmarked);

        // While the model blocks bookmarking, the button is disabled and dimmed. The dim factor is
        // read as a float from the disabledColorAlpha dimen resource, so the fade is set in
        // resources rather than here.
        boolean isEnabled = !model.isBookmarkingBlocked();
        float alpha;
        if (isEnabled) {
            alpha = 1.0f;
        } else {
            TypedValue value = new TypedValue();
            AppContext.context.getResources().getValue(R.dimen.disabledColorAlpha, value, true);
            alpha = value.getFloat();
        }
        addRemoveButton.setAlpha(alpha);
        addRemoveButton.setEnabled(isEnabled);
    }


    public final void tintIcon(ViewGroup button, boolean isActive) {
        // Active icons take the theme's secondary colour and inactive ones the normal on-surface
        // icon colour. Both are resolved against the button's own theme.
        @AttrRes int iconColorId = isActive ? R.attr.colorSecondary : R.attr.libCommonIconColorOnSurface;
        int iconColor = MiscUtils.resolveViewAttr(button, iconColorId);
        IconTint.apply((ImageView) button.getChildAt(0), iconColor);
    }


    public static class BookmarkExportTask extends BookmarkIoTask {

        public BookmarkExportTask(Activity activity, BookmarkPanel bookmarkPanel, File file) {
            super(activity, bookmarkPanel, file, R.string.browserViewContainerBookmarkExportErrorMsg);
        }

        public BookmarkExportTask(Activity activity, BookmarkPanel bookmarkPanel, Uri uri) {
            super(activity, bookmarkPanel, uri, R.string.browserViewContainerBookmarkExportErrorMsg);
        }

        @Override
        public Exception doInBackground(Void... v) {
            // The output goes to the File when one was given and otherwise to the Uri through the
            // activity's content resolver.
            DataOutputStream stream;
            try {
                if (file != null)
                    stream = new DataOutputStream(new FileOutputStream(file));
                else
                    stream = new DataOutputStream(
                            activityRef.get().getContentResolver()
                                    .openOutputStream(uri)
                    );

                try {
                    // Every stored bookmark is wrapped as a ShareItem, and the whole list is
                    // written in one ListSerializer call.
                    ArrayList<ShareItem> list = new ArrayList<>();
                    for (IconEntry item : DaoProvider.getBookmarkDao().getAll())
                        list.add(new ShareItem(item));
                    ListSerializer.write(stream, list);
                } catch (Throwable t) {
                    // Acts like try-with-resources: a failed close is attached as a suppressed
                    // exception to the original error, and the original error is rethrown.
                    try {
                        stream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                stream.close();
            } catch (Exception e) {
                // Errors are returned rather than thrown, so onPostExecute on the main thread can
                // turn them into a message.
                return e;
            }

            return null;
        }

        @Override
        public void onSuccess() {
            GifDrawableEncoder.showShortToast(activityRef.get(), R.string.browserViewContainerBookmarkExportSuccessfulMsg);
        }
    }




    public static class BookmarkImportTask extends BookmarkIoTask {

        public BookmarkImportTask(Activity activity, BookmarkPanel bookmarkPanel, File file) {
            super(activity, bookmarkPanel, file, R.string.browserViewContainerBookmarkImportErrorMsg);
        }

        public BookmarkImportTask(Activity activity, BookmarkPanel bookmarkPanel, Uri uri) {
            super(activity, bookmarkPanel, uri, R.string.browserViewContainerBookmarkImportErrorMsg);
        }

        @Override
        public Exception doInBackground(Void... v) {
            try {
                DataInputStream stream;
                if (file != null)
                    stream = new DataInputStream(new FileInputStream(file));
                else
                    stream = new DataInputStream(
                            activityRef.get().getContentResolver()
                                    .openInputStream(uri)
                    );

                try {
                    // Expected layout: an int count, then for each bookmark a UTF title, a UTF
                    // URL, an int icon length and that many icon bytes. A negative count is
                    // rejected before anything is read.
                    int numberOfBookmarks = stream.readInt();
                    if (numberOfBookmarks < 0)
                        throw new IOException("Invalid bookmark count: " + numberOfBookmarks);
                    ArrayList<ShareItem> bookmarks = new ArrayList<>();
                    for (int i = 0; i < numberOfBookmarks; i++) {
                        String title = stream.readUTF();
                        String url = stream.readUTF();

                        int blobSize = stream.readInt();
                        byte[] blob = readBlob(stream, blobSize);
                        // A zero-length icon gives an empty array, so the decode has no data to
                        // work with.
                        Bitmap image = BitmapFactory.decodeByteArray(blob, 0, blob.length);

                        bookmarks.add(new ShareItem(title, url, image));
                    }

                    // Bookmarks are stored only after the whole file has been parsed. A truncated
                    // or malformed file throws during parsing and adds nothing at all, not just
                    // the entries before the fault.
                    for (ShareItem item : bookmarks) {
                        IconEntry bookmark = new IconEntry(item.title, item.url, item.icon);
                        DaoProvider.getBookmarkDao().addBookmark(bookmark);
                    }
                } catch (Throwable t) {
                    try {
                        stream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                stream.close();
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        /**
         * Reads exactly size bytes or fails. A single read may return fewer bytes than asked for,
         * hence the loop, and end of stream before the last byte raises EOFException.
         */
        private static byte[] readBlob(DataInputStream stream, int size) throws IOException {
            if (size < 0)
                throw new IOException("Invalid icon size: " + size);
            // The initial capacity is capped at 8192, so a huge declared size does not allocate up
            // front. A declared size of 20000 is read in chunks of 8192, 8192 and 3616.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
            byte[] buffer = new byte[8192];
            int remaining = size;
            while (remaining > 0) {
                int n = stream.read(buffer, 0, Math.min(buffer.length, remaining));
                if (n < 0)
                    throw new EOFException();
                out.write(buffer, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }

        @Override
        public void onSuccess() {
            // onPostExecute has already checked that the panel reference is still live before
            // calling this. The list and button are refreshed only if the panel's views were ever
            // built.
            BookmarkPanel bookmarkPanel = panelRef.get();
            if (bookmarkPanel.isViewCreated()) {
                bookmarkPanel.adapter.reload();
                bookmarkPanel.refreshBookmarkState();
            }

            GifDrawableEncoder.showShortToast(activityRef.get(), R.string.browserViewContainerBookmarkImportSuccessfulMsg);
        }
    }


    /**
     * Shared base for import and export. Each constructor sets only one of file or uri, and
     * subclasses test file first. messageResId is the error format string that receives the
     * exception's message.
     */
    public static abstract class BookmarkIoTask extends AsyncTask<Void, Void, Exception> {

        public WeakReference<Activity> activityRef;
        public File file;
        public Uri uri;
        public int messageResId;
        public WeakReference<BookmarkPanel> panelRef;

        public BookmarkIoTask(Activity activity, BookmarkPanel bookmarkPanel, File file, int messageResId) {
            this.activityRef = new WeakReference<>(activity);
            this.panelRef = new WeakReference<>(bookmarkPanel);
            this.file = file;
            this.messageResId = messageResId;
        }

        public BookmarkIoTask(Activity activity, BookmarkPanel bookmarkPanel, Uri uri, int messageResId) {
            this.activityRef = new WeakReference<>(activity);
            this.panelRef = new WeakReference<>(bookmarkPanel);
            this.uri = uri;
            this.messageResId = messageResId;
        }

        @Override
        public void onPostExecute(Exception e) {
            // If the activity or panel has been collected while the task ran, the outcome is
            // dropped silently, with neither a toast nor a refresh.
            if (activityRef.get() == null || panelRef.get() == null)
                return;

            if (e != null) {
                // The failure text is the task's error string, formatted with the exception's
                // message.
                GifDrawableEncoder.showShortMessage(activityRef.get(), activityRef.get()
                        .getString(messageResId, e.getMessage()));
                int logLevel = ERROR_LOG_LEVEL;
            } else
                onSuccess();
        }

        /**
         * Called on the main thread only when doInBackground returned no exception.
         */
        public abstract void onSuccess();
    }
}
