/*
 * Lets the user pick a storage location and moves files when the choice changes. showStorageDialog
 * binds up to four rows and creates one SelectionState. That state is shared by RowClickListener,
 * which updates selectedIndex and the row tints, and by PositiveClickListener, which reads it on
 * confirm. If the chosen storage needs a write permission that is not granted, a confirm dialog is
 * shown; otherwise applySelection sets the host's path and runs MoveFilesTask on the background
 * executor. The task moves files for each StorageInfo the host returns and reports success or the
 * exception back to the host.
 */
package storage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.gif.GifResourceEncoder;
import app.media2.FileUtils;
import app.storage.AppUtils;
import app.ui.ViewTints;
import app.util.MiscUtils;
import backend.StorageBackend;
import androidx.core.content.ContextCompat;
import components.AppComponents;
import app.concurrent.AppExecutors;
import media.MediaScanner;
import transfer.FileMover;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import valnonix.apps.vd.R;

public class StorageDialog {
    public MediaScanner storageListener;
    public StorageHost callback;
    public Activity activity;
    /**
     * Selects external or internal storage names and, when true, wires the info icon of each row.
     */
    public boolean includeExternal;

    public StorageDialog(Activity activity, MediaScanner storageListener, StorageHost callback, boolean isExternal) {
        this.activity = activity;
        this.storageListener = storageListener;
        this.callback = callback;
        this.includeExternal = isExternal;
    }

    /**
     * Queries AppComponents on each call; showStorageDialog calls it three times and uses an index
     * found in one list on another.
     */
    public final List<String> getStorageNames() {
        AppComponents storageManager = AppComponents.getInstance();
        return this.includeExternal ? storageManager.getExternalNames() : storageManager.getInternalNames();
    }

    /**
     * Rows past the end of paths are hidden and not added to rowViews. Because the rows are bound
     * in order 0 to 3, a view's position in rowViews equals its index in paths; for example, two
     * storages give two visible rows and a rowViews of size 2.
     */
    public final void bindStorageRow(View itemView, List<String> paths, int index, int selectedIndex,
                                List<View> rowViews) {
        if (index < paths.size()) {
            String path = paths.get(index);
            boolean isSelected = index == selectedIndex;

            boolean isExternalDialog = includeExternal;
            StorageIcons.tintRow(itemView, isSelected);

            boolean isRemovable = AppComponents.getInstance().isOnSdCard(path);
            // Storages on the SD card get the card icon; others get the phone icon.
            int drawableId = isRemovable ? R.drawable.ic_spinner_sd_card : R.drawable.ic_spinner_phone;

            ImageView icon = itemView.findViewById(R.id.storageIcon);
            icon.setImageResource(drawableId);

            String label = AppComponents.getStorageName(path);

            TextView nameText = itemView.findViewById(R.id.storageNameText);
            nameText.setText(label);

            if (isExternalDialog) {

                // The backend is cast to StorageBackend, so a backend of another type throws
                // ClassCastException here.
                StorageBackend backend = (StorageBackend) AppComponents.getInstance().backend;


                boolean actionId = backend.isExternal(path);

                View infoIcon = itemView.findViewById(R.id.storageInfoIcon);

                // External paths get the external info listener; others get the internal one.
                View.OnClickListener action = actionId
                        ? ExternalInfoClickListener.INSTANCE
                        : InternalInfoClickListener.INSTANCE;

                infoIcon.setOnClickListener(action);
            }

            rowViews.add(itemView);
        }

        int visibility = (index >= paths.size()) ? View.GONE : View.VISIBLE;
        itemView.setVisibility(visibility);
    }

    public void showStorageDialog() {
        Activity activity = this.activity;
        DialogBuilder builder = new DialogBuilder(activity);
        List<String> storageNames = getStorageNames();
        AppComponents storageManager = AppComponents.getInstance();
        String currentPath = this.callback.getCurrentPath();
        // The current path is resolved before the lookup, and a path not in the list selects the
        // first row. For names ["/a", "/b"], a resolved "/b" gives 1, while "/c" gives -1 and so
        // 0.
        String resolvedPath = storageManager.resolvePath(currentPath);
        List<String> storageNamesSnapshot = getStorageNames();
        int foundIndex = storageNamesSnapshot.indexOf(resolvedPath);
        int initialIndex = (foundIndex == -1) ? 0 : foundIndex;
        // selectedIndex and initialIndex both start here; the positive button compares them to
        // tell whether anything changed.
        SelectionState state = new SelectionState(storageNames, initialIndex);
        builder.setTitle(R.string.selectStorageDialogTitle);

        List<String> items = getStorageNames();
        int itemCount = items.size();
        List<View> rowViews = new ArrayList<>(itemCount);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.select_storage_dialog, null);

        // The layout has four row slots, so any storage past the fourth is neither shown nor
        // selectable.
        bindStorageRow(dialogView.findViewById(R.id.first_storage), items, 0, state.selectedIndex, rowViews);
        bindStorageRow(dialogView.findViewById(R.id.second_storage), items, 1, state.selectedIndex, rowViews);
        bindStorageRow(dialogView.findViewById(R.id.third_storage), items, 2, state.selectedIndex, rowViews);
        bindStorageRow(dialogView.findViewById(R.id.fourth_storage), items, 3, state.selectedIndex, rowViews);

        // One listener serves every visible row and writes into the same state that the positive
        // listener reads.
        RowClickListener rowClickListener = new RowClickListener(rowViews, state);
        for (View rowView : rowViews) {
            rowView.setOnClickListener(rowClickListener);
        }

        builder.setView(dialogView);
        Activity savedActivity = activity;
        MediaScanner savedStorageListener = this.storageListener;
        StorageHost savedCallback = this.callback;
        PositiveClickListener positiveListener = new PositiveClickListener(savedActivity, savedStorageListener, savedCallback, state);
        builder.setPositiveButton(R.string.selectStorageDialogPositiveButton, positiveListener);
        builder.setNegativeButton(R.string.selectStorageDialogNegativeButton, new Dialogs.DialogButton());

        builder.create().show();
    }

    public interface Action {}

    public interface StorageHost {
        String getCurrentPath();

        void refresh();

        void setCurrentPath(String path);

        List<StorageInfo> getMoveTasks();

        void onMoveComplete();

        void onError(Exception error);

        void onAction(Action action);
    }

    public static class SelectionState {

        public List<String> items;
        public int initialIndex;
        public int selectedIndex;

        public SelectionState(List<String> items, int initialIndex) {
            this.items = items;
            this.initialIndex = initialIndex;
            this.selectedIndex = initialIndex;
        }
    }

    /**
     * Moves files for each StorageInfo off the UI thread. The activity, progress view and host are
     * held weakly so the task does not keep them alive, while the MediaScanner is held strongly.
     */
    public static class MoveFilesTask extends AsyncTask {


        public WeakReference<Activity> activityRef;
        public WeakReference<View> progressRef;
        public WeakReference<StorageHost> callbackRef;
        public MediaScanner listener;


        public MoveFilesTask(Activity activity, StorageHost callback, MediaScanner listener) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.progressRef = new WeakReference<View>(activity.findViewById(R.id.progressContainer));
            this.callbackRef = new WeakReference<StorageHost>(callback);
            this.listener = listener;

            // Before API 21, the indeterminate bar is tinted by hand with colorSecondary.
            if (Build.VERSION.SDK_INT < 21 && isViewAttached()) {

                ProgressBar bar = (ProgressBar) progressRef.get().findViewById(R.id.progressBar);
                if (bar != null) {
                    int tintColor = MiscUtils.resolveViewAttr(bar, R.attr.colorSecondary);
                    Drawable indeterminateDrawable = bar.getIndeterminateDrawable();
                    indeterminateDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }

        public final boolean isViewAttached() {

            return progressRef != null && progressRef.get() != null;
        }

        public final boolean isActivityAlive() {
            return AppUtils.isReferenceAlive(activityRef);
        }

        @Override
        public Object doInBackground(Object[] params) {

            Void[] p = (Void[]) params;
            // Any exception from the loop, from the host or from the mover is returned as the task
            // result rather than thrown, so onPostExecute can pass it to onError; entries already
            // processed stay moved.
            try {

                Activity activity = activityRef.get();

                MediaScanner listener = this.listener;

                List<StorageInfo> tasks = callbackRef.get().getMoveTasks();
                for (StorageInfo entry : tasks) {

                    String source = entry.sourcePath;
                    String dest = entry.targetPath;
                    boolean needsRefresh = entry.needsRefresh;

                    // Equal paths skip both the move and the source cleanup but can still trigger
                    // a scan.
                    if (!source.equals(dest)) {

                        // A new AppComponents and FileMover are made for each entry, so no mover
                        // state carries over between entries.
                        AppComponents backend = new AppComponents(activity, 9);

                        FileMover mover = new FileMover(backend);

                        File destPath = new File(dest);

                        // The mkdirs result is ignored, so a target directory that already exists
                        // is not an error.
                        destPath.mkdirs();

                        List<File> files = FileUtils.listFiles(source);

                        // prepare runs before the source files are queued in pending; move then
                        // takes them to dest.
                        mover.prepare();
                        mover.pending.addAll(files);
                        mover.move(new File(dest), new GifResourceEncoder(2));

                        File toDel = new File(source);
                        // File.delete removes only an empty directory, and its false result is
                        // ignored, so a source that still holds files stays in place.
                        toDel.delete();
                    }
                    if (needsRefresh) {
                        // needsRefresh asks the scanner to index the target path.
                        listener.scanPath(dest);

                    }
                    if (!source.equals(dest)) {
                        // Media entries under the old path are removed only when the two paths
                        // differ.
                        listener.deleteMedia(source);
                    }
                }
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            Exception error = (Exception) result;

            // If the activity is gone, neither the progress view nor the host is touched.
            if (!this.isActivityAlive()) {
                return;
            }
            if (this.isActivityAlive() && this.isViewAttached()) {
                View view = this.progressRef.get();
                view.setVisibility(View.GONE);
            }
            // A null result means every entry was processed without an exception.
            if (error == null) {
                callbackRef.get().onMoveComplete();

            } else {
                callbackRef.get().onError(error);
            }
        }

        @Override
        public void onPreExecute() {
            // Shows the progress container before the background work starts, and only while the
            // activity is alive.
            if (!this.isActivityAlive()) {
                return;
            }
            if (this.isActivityAlive() && this.isViewAttached()) {
                View view = this.progressRef.get();
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class PositiveClickListener implements DialogInterface.OnClickListener {
        public Activity activity;
        public MediaScanner storageListener;
        public StorageHost callback;
        public SelectionState selection;

        public PositiveClickListener(Activity activity, MediaScanner storageListener, StorageHost callback, SelectionState selection) {
            this.activity = activity;
            this.storageListener = storageListener;
            this.callback = callback;
            this.selection = selection;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Confirming without changing the selection does nothing: there is no path change and
            // no move.
            if (this.selection.selectedIndex == this.selection.initialIndex) return;

            AppComponents storageManager = AppComponents.getInstance();
            String selectedPath = this.selection.items.get(this.selection.selectedIndex);

            boolean requiresPermission = storageManager.requiresPermission(selectedPath);

            // The permission is only checked for storages that need it.
            if (requiresPermission && ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, a confirm dialog is given a ClickDispatcher of
                // kind 0, which on click passes the host a DismissAction referring to this
                // listener; applySelection is not called here.
                Activity activity = this.activity;

                ClickDispatcher dispatcher = new ClickDispatcher(this);
                Dialogs.createConfirm(activity, -1, R.string.storagePermissionNeededDialogTitle, R.string.storagePermissionNeededDialogSummary,
                        R.string.storagePermissionNeededDialogPositiveButton, R.string.storagePermissionNeededDialogNegativeButton,
                        dispatcher).show();
            } else {
                applySelection();
            }
        }

        /**
         * Sets the host's path before starting the task, so getMoveTasks runs after the new path
         * is in place. The task runs on AppExecutors.background rather than the AsyncTask default
         * executor.
         */
        public final void applySelection() {
            callback.setCurrentPath(this.selection.items.get(this.selection.selectedIndex));

            MoveFilesTask task = new MoveFilesTask(this.activity, this.callback, this.storageListener);

            Executor executor = AppExecutors.background;
            task.executeOnExecutor(executor, new Void[0]);
        }

        public class DismissAction implements Action {
            /**
             * Exposes the enclosing listener, so a host that receives the action can reach its
             * selection and applySelection.
             */
            public final PositiveClickListener positiveClickListener = PositiveClickListener.this;
        }

    }

    public static class RowClickListener implements View.OnClickListener {
        public List<View> rows;
        public SelectionState selection;

        public RowClickListener(List<View> rows, SelectionState selection) {
            this.rows = rows;
            this.selection = selection;
        }

        @Override
        public void onClick(View view) {
            // Every row is retinted on each click so only the clicked one shows as selected. The
            // loop index becomes selectedIndex and matches the items index because rows holds only
            // the visible slots, in order. A click from a view not in rows untints every row but
            // keeps the old selection.
            for (int i = 0; i < this.rows.size(); i++) {
                View row = this.rows.get(i);

                boolean isSelected = view == row;
                StorageIcons.tintRow(row, isSelected);

                if (isSelected) {
                    this.selection.selectedIndex = i;
                }
            }
        }
    }

    public static class StorageIcons {
        public static final int NONE = 0;

        public static void tintRow(View row, boolean isSelected) {

            // Selected rows use colorSecondary and others the surface icon color, applied alike to
            // the icon, the info icon and the name text.
            int color = MiscUtils.resolveViewAttr(row, isSelected ? R.attr.colorSecondary : R.attr.libCommonIconColorOnSurface);

            ImageView iconView = (ImageView) row.findViewById(R.id.storageIcon);
            ViewTints.setTint(iconView, color);

            ImageView infoIconView = (ImageView) row.findViewById(R.id.storageInfoIcon);
            ViewTints.setTint(infoIconView, color);

            TextView textView = (TextView) row.findViewById(R.id.storageNameText);
            textView.setTextColor(color);
        }
    }

    /**
     * Describes one move job: equal paths mean nothing is moved, and needsRefresh requests a scan
     * of targetPath.
     */
    public static class StorageInfo {
        public String sourcePath;
        public String targetPath;
        public boolean needsRefresh;

        public StorageInfo(String sourcePath, String targetPath, boolean needsRefresh) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.needsRefresh = needsRefresh;
        }
    }
}
