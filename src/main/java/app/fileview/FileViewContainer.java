/*
 * Shows downloaded files as a stack of RecyclerView lists inside fileListContainer, one list per
 * opened folder, each with its own FileListAdapter2. Only the last list is visible and current.
 * addListView pushes a list, onBackPressed pops one or moves to the parent folder, and switchPath
 * replaces the whole stack. Menu actions, the empty-state view and both banners read the current
 * adapter, so they need at least one list on the stack. Download broadcasts reload the list
 * showing the download directory, and MigrationMessage offers to move files from legacy
 * directories.
 */
package app.fileview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.util.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

import ads.AdManager;
import base.BaseFragment;
import decoration.DividerDecoration;
import app.files.FileDialogs;
import app.ui.DividerDrawableBuilder;
import app.filebrowser.FileListAdapter2;
import app.media2.FileUtils;
import keyboard.KeyboardUtils;
import app.settings2.LegacyDirectoryList;
import app.storage.AppUtils;
import messages.LayoutDialog;
import message.MessageView;
import app.storage.migration.DirectoryMigrator;
import app.storage.migration.LegacyDirectories;
import app.storage.migration.MigrationDialog;
import pathstate.PathStateHandler;
import app.core.AppContext;
import promo.PromoHelper;
import app.runner.ActionRunnable;
import app.runner.CallbackAdapter;
import ads.DownloadInterfaceType;
import settings.AppSettings;
import webview.compat.CompatDelegate;
import app.storage.check.StorageChecker;
import image.transcode.GifDrawableEncoder;
import app.search.SearchController;
import app.search.ToolbarHolder;
import app.drawable.DividerFactory;
import ui.MigrationConfirmListener;
import app.storage.migration.MigrationDialog;

public class FileViewContainer extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = FileViewContainerFragment.class.getSimpleName();

    private static final String ARG_CURRENT_PATH = "FILE_VC_CURRENT_PATH";

    public ToolbarHolder container;
    public String initialPath;

    public View rootView;
    public FrameLayout fileListContainer;
    public View emptyMessageView;
    public View progressContainer;
    public TextView emptyMessageHeader;
    public TextView processedFileText;
    public Drawable imageIcon, videoIcon;
    /**
     * Holds at most 100 drawables keyed by file. The same cache is passed to every adapter built
     * in addListView, so all stacked lists share one set of cached drawables.
     */
    public LruCache<File, Drawable> sharedPool = new LruCache<>(100);
    public SelectionListener selectionListener = new SelectionListener();
    /**
     * Stack of open folder lists. The last element is the visible one returned by getLastListView,
     * and getCurrentAdapter reads its adapter.
     */
    public List<RecyclerView> listViews = new ArrayList<>();
    public MessageView messageContainer;
    public MessageView migrationMessage;

    /**
     * Action bar display options captured in onStart and restored in onStop, so changes made while
     * this screen is shown do not carry over to other screens.
     */
    public int savedDisplayOptions;

    /**
     * One receiver serves both intent filters below. onStart registers it once for each filter.
     */
    public BroadcastReceiver downloadReceiver = new DownloadReceiver();
    public IntentFilter downloadFinishedFilter = new IntentFilter("DOWNLOAD_FINISHED_IND");
    public IntentFilter filesRemovedFilter = new IntentFilter("DOWNLOAD_FILES_REMOVED");

    /**
     * initialPath is the folder shown when no saved path exists. It is also the target of
     * switchPath when the pin-lock preference changes.
     */
    public FileViewContainer(ToolbarHolder container, String initialPath) {
        this.container = container;
        this.initialPath = initialPath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        CompatDelegate args = CompatDelegate.getInstance();
        // A path saved by onSaveInstanceState under ARG_CURRENT_PATH takes priority over
        // initialPath, so the last viewed folder is reopened after recreation.
        String currentPath = args.hasEntry(ARG_CURRENT_PATH) ? (String) args.takeRequired(ARG_CURRENT_PATH) : initialPath;

        rootView = inflater.inflate(R.layout.file_vc, container, false);
        fileListContainer = (FrameLayout) rootView.findViewById(R.id.fileListContainer);
        emptyMessageView = rootView.findViewById(R.id.fileEmptyMsg);
        emptyMessageHeader = (TextView) rootView.findViewById(R.id.fileEmptyMsgHeader);
        progressContainer = rootView.findViewById(R.id.fileProgressContainer);
        processedFileText = (TextView) progressContainer.findViewById(R.id.fileProcessedFileText);
        // Both banners must exist before addListView runs, because it calls updateMessage on them.
        // StorageChecker reads the current folder through PathSupplier.
        messageContainer = new StorageChecker(new PathSupplier(), (FrameLayout) rootView.findViewById(R.id.messageContainer));
        migrationMessage = new MigrationMessage((FrameLayout) rootView.findViewById(R.id.migrationMessageContainer));
        addListView(currentPath);
        CompatDelegate.getInstance().checkEntries(TAG, PathStateHandler.INSTANCE);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Registered here and removed in onDestroy, so a pin-lock change resets the view for the
        // fragment's whole lifetime, even while it is stopped.
        AppContext.getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad helpers and storage observers of every stacked list before the fragment
        // goes away.
        clearListViews();
        AppContext.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The guard is needed because getCurrentAdapter throws IndexOutOfBoundsException on an
        // empty stack. Leaving the screen ends any selection and refreshes the adapter's empty
        // state.
        if (listViews.size() > 0) {
            FileListAdapter2 adapter = getCurrentAdapter();
            adapter.exitSelectionIfActive();
            adapter.updateEmptyState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        messageContainer.updateMessage();
        migrationMessage.updateMessage();
        // A delay of 0 queues ActionRunnable on the looper from PromoHelper.ensureLooper, so it
        // runs after onResume returns rather than inside it.
        new Handler(PromoHelper.ensureLooper()).postDelayed(new ActionRunnable(this), 0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Any change to pinLockEnable discards all stacked lists and reopens initialPath.
        if (key.equals("pinLockEnable")) {
            switchPath(initialPath);
        }
    }

    public final void addListView(String path) {
        // The two file-type icons are loaded once and reused for every later list.
        if (imageIcon == null) {
            imageIcon = AppCompatResources.getDrawable(context, R.drawable.ic_filetype_image_with_bg_on_background);
        }
        if (videoIcon == null) {
            videoIcon = AppCompatResources.getDrawable(context, R.drawable.ic_filetype_video_with_bg_on_background);
        }
        final FileListAdapter2 adapter = new FileListAdapter2(
                getActivity(),
                rootView,
                container,
                path,
                imageIcon,
                videoIcon,
                sharedPool,
                selectionListener);

        // Lets adapter data changes refresh the empty state and header through AdapterObserver.
        adapter.registerAdapterDataObserver(new AdapterObserver());

        // Inflated without a parent. The list is attached to fileListContainer further down.
        RecyclerView view = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.file_vc_list, null);

        String rootName = adapter.rootName;
        // The empty-message header shows the folder's root name only when the current-path setting
        // is on. Otherwise it is removed from layout.
        if (AppSettings.isShowCurrentFilePath()) {
            emptyMessageHeader.setVisibility(View.VISIBLE);
            emptyMessageHeader.setText(rootName);
        } else {
            emptyMessageHeader.setVisibility(View.GONE);
        }

        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.addItemDecoration(new DividerDecoration(DividerFactory.create(new DividerDrawableBuilder(context),
                R.dimen.fileVcItemDividerStart,
                R.dimen.fileVcItemDividerEnd),
                true));

        // The previous top list is hidden but kept, so onBackPressed can show it again without
        // reloading.
        if (listViews.size() > 0) {
            getLastListView().setVisibility(View.GONE);
        }

        listViews.add(view);
        fileListContainer.addView(view);
        // Empty state and banners are recomputed for the new current folder.
        updateEmptyState();
        messageContainer.updateMessage();
        migrationMessage.updateMessage();
    }

    @Override
    public boolean onBackPressed() {
        FileListAdapter2 adapter = getCurrentAdapter();
        boolean consumed = false;
        // view mode 2 is the multi-select delete mode
        if (adapter.viewMode == 2) {
            adapter.exitSelectionIfActive();
            consumed = true;
        } else {
            SearchController search = adapter.emptyStateHelper;
            View searchView = search.searchView;
            if (searchView != null && search.toolbarHolder.isShowing(searchView)) {
                adapter.updateEmptyState();
                consumed = true;
            }
        }

        if (consumed) {
            return true;
        }

        // Going back is possible while lists are stacked or while the parent folder stays inside the download directory
        if (listViews.size() >= 2 || FileUtils.normalize(FileUtils.getParentPath(getCurrentAdapter().rootPath))
                .startsWith(FileUtils.normalize(AppSettings.getDownloadDirectory()))) {
            // Pop branch. The top list is released before its view is removed, then the list
            // beneath is shown and the empty state and banners are refreshed.
            if (listViews.size() >= 2) {
                if (listViews.size() > 0) {
                    RecyclerView view = getLastListView();
                    listViews.remove(view);
                    releaseListView(view);
                    fileListContainer.removeView(view);
                }
                if (listViews.size() > 0) {
                    getLastListView().setVisibility(View.VISIBLE);
                    updateEmptyState();
                }
                messageContainer.updateMessage();
                migrationMessage.updateMessage();
            } else {
                // Single-list branch. The list is replaced by one for the parent folder, for
                // example /sdcard/Download/Music becomes /sdcard/Download. true is returned even
                // when isRoot skips the switch.
                String path = getCurrentPath();
                if (!FileUtils.isRoot(path)) {
                    String updatedPath = FileUtils.getParentPath(getCurrentAdapter().rootPath);
                    switchPath(updatedPath);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final FileListAdapter2 adapter = getCurrentAdapter();
        switch (item.getItemId()) {
            case R.id.sort:
                FileDialogs.createSortDialog(adapter.activity, new CallbackAdapter(adapter)).show();
                return true;

            case R.id.deleteSelected: {
                // With nothing selected, a toast is shown and the break leads to the false return
                // at the end of the method.
                if (adapter.selectedFiles.isEmpty()) {
                    GifDrawableEncoder.showShortToast(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
                    break;
                }
                // The copy is taken before the selection is cleared, so showDeleteSnackbar still
                // receives every selected file.
                ArrayList list = new ArrayList<>(adapter.selectedFiles);
                adapter.selectedFiles.clear();
                adapter.showDeleteSnackbar(list);
                adapter.exitSelectionMode();
                adapter.reload();
                break;
            }

            case R.id.deleteSweepStart:
                // Enters view mode 2 and rebinds the selection state of each held item so its
                // checkbox reflects the mode. invalidateOptionsMenu makes onCreateOptionsMenu
                // inflate the delete-sweep menu.
                adapter.viewMode = 2;
                for (FileListAdapter2.FileViewHolder holder : adapter.fileHolders) {
                    adapter.updateItemSelection((FileListAdapter2.FileItemViewHolder) holder);
                }
                adapter.activity.invalidateOptionsMenu();
                return true;

            case R.id.deleteSweepEnd:
                adapter.exitSelectionMode();
                return true;

            case R.id.search: {
                SearchController search = adapter.emptyStateHelper;
                ToolbarHolder holder = search.toolbarHolder;
                View searchView = search.searchView;
                // The search view is swapped into the toolbar only when it is not already the
                // current custom view. The custom container is then shown in place of the default
                // toolbar content, and the keyboard opens on the search field.
                if (holder.currentView != searchView) {
                    holder.clearCurrentView();
                    holder.customViewContainer.addView(searchView);
                    holder.currentView = searchView;
                }
                ToolbarHolder toolbarHolder = search.toolbarHolder;
                toolbarHolder.customViewContainer.setVisibility(View.VISIBLE);
                toolbarHolder.defaultContent.setVisibility(View.GONE);
                EditText text = search.getSearchEditText();
                text.requestFocus();
                KeyboardUtils.showKeyboard(text);
                return true;
            }

            case R.id.selectAll:
                // This toggles. If every listed file is selected, the selection is cleared.
                // Otherwise every listed file (only the matches during a search) is added.
                if (adapter.selectedFiles.size() == adapter.visibleFiles.size()) {
                    adapter.selectedFiles.clear();
                } else {
                    adapter.selectedFiles.addAll(adapter.visibleFiles);
                }
                for (FileListAdapter2.FileViewHolder holder : adapter.fileHolders) {
                    FileListAdapter2.FileItemViewHolder holder2 = (FileListAdapter2.FileItemViewHolder) holder;
                    // Every held checkbox gets the same state: checked whenever anything is
                    // selected, unchecked after clearing.
                    holder2.checkBox.setChecked(adapter.selectedFiles.size() > 0);
                }
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FileListAdapter2 adapter = getCurrentAdapter();
        // The menu follows the adapter's view mode, which deleteSweepStart and exitSelectionMode
        // change before calling invalidateOptionsMenu.
        if (adapter.viewMode == 2) {
            inflater.inflate(R.menu.file_vc_simple_actions_delete_sweep, menu);
        } else {
            inflater.inflate(R.menu.file_vc_simple_actions, menu);
        }
        AppUtils.tintMenuIcons(menu, MaterialColors.getColor(context, R.attr.libCommonIconColorOnSurface, TAG));
        return true;
    }

    /**
     * Releases each list but leaves its view in fileListContainer. switchPath removes the views
     * itself.
     */
    public final void clearListViews() {
        for (RecyclerView view : listViews) {
            releaseListView(view);
        }
        listViews.clear();
    }

    /**
     * Destroys the ad helper of every ad holder and unregisters the adapter's storage observer
     * from AdManager, so a dropped list no longer receives callbacks.
     */
    public final void releaseListView(RecyclerView view) {
        FileListAdapter2 adapter = (FileListAdapter2) view.getAdapter();
        for (FileListAdapter2.AdViewHolder holder : adapter.adHolders) {
            holder.adHelper.destroy();
        }

        AdManager.getInstance().listeners.remove(adapter.storageObserver);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Throws IndexOutOfBoundsException when no list is stacked.
     */
    public final RecyclerView getLastListView() {
        return listViews.get(listViews.size() - 1);
    }

    public final FileListAdapter2 getCurrentAdapter() {
        RecyclerView view = getLastListView();
        return (FileListAdapter2) view.getAdapter();
    }

    public final String getCurrentPath() {
        return getCurrentAdapter().rootPath;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.fileViewContainerTitle);
        savedDisplayOptions = ((AppCompatActivity) getActivity()).getSupportActionBar().getDisplayOptions();
        // The same receiver instance is registered once for each filter.
        context.registerReceiver(downloadReceiver, downloadFinishedFilter);
        context.registerReceiver(downloadReceiver, filesRemovedFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(savedDisplayOptions);
        context.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CompatDelegate outState2 = CompatDelegate.getInstance();
        String currentPath = getCurrentPath();
        ((ArrayMap) outState2.delegate).put(ARG_CURRENT_PATH, currentPath);
    }

    /**
     * Release must come before removeAllViews and addListView, so the old adapters' ads and
     * observers are freed. Afterwards the stack holds exactly one list.
     */
    public final void switchPath(String path) {
        clearListViews();
        fileListContainer.removeAllViews();
        addListView(path);
    }

    public final void updateEmptyState() {
        FileListAdapter2 adapter = getCurrentAdapter();
        // When the adapter has no items, the list is hidden and the empty message is shown. When
        // it holds only ads, both are visible. Otherwise only the list shows.
        fileListContainer.setVisibility(adapter.getItemCount() > 0 ||
                adapter.hasOnlyAds() ? View.VISIBLE : View.GONE);
        emptyMessageView.setVisibility(adapter.getItemCount() == 0 ||
                adapter.hasOnlyAds() ? View.VISIBLE : View.GONE);
    }

    /**
     * Registered on every adapter. It always refreshes against the current top adapter, and it
     * sets the header text whether or not the header is visible.
     */
    public class AdapterObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            updateEmptyState();
            emptyMessageHeader.setText(getCurrentAdapter().rootName);
        }
    }

    public class SelectionListener implements FileListAdapter2.FileActionListener {
        public final FileViewContainer viewContainer = FileViewContainer.this;
    }

    public class MigrationMessage extends LayoutDialog {
        /**
         * Opens the migration info dialog unless the dontShowMigrationInfoDialog preference is
         * set. In that case migration starts at once.
         */
        public View.OnClickListener migrationInfoClickListener = new MigrationConfirmListener.MigrationStarter() {
            @Override
            public void onClick(View view) {
                if (!MigrationDialog.MigrationDialogState.prefs.getBoolean("dontShowMigrationInfoDialog", false)) {
                    MigrationDialog.createMigrationDialog(FileViewContainer.this.context,
                            R.string.migrationInfoDialogTitleFilesDetected, new MigrationConfirmListener(this)).show();
                } else {
                    startMigration();
                }
            }

            // Targets the download directory. Progress, failure and completion come back through
            // MigrationCallback.
            public final void startMigration() {
                DirectoryMigrator<MasterActivity> migrator = new DirectoryMigrator<>(
                        (MasterActivity) FileViewContainer.this.getActivity(),
                        AppSettings.getDownloadDirectory(),
                        new MigrationCallback());
                migrator.onFinished();
            }
        };

        public View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling hides the banner for good, because markMsgCancelled stores a flag.
                markMsgCancelled(MigrationMessage.this);
            }
        };

        public MigrationMessage(FrameLayout containerView) {
            super(containerView);
        }

        /**
         * Stores cancelledImportOldDownloadDirectoryMsg as true. Every later updateMessage call
         * then takes the hide path.
         */
        public static void markMsgCancelled(MigrationMessage message) {
            SharedPreferences.Editor editor = AppSettings.store.preferences.edit();
            editor.putBoolean("cancelledImportOldDownloadDirectoryMsg", true);
            editor.apply();
            message.hide();
            message.updateMessage();
        }

        @Override
        public void updateMessage() {
            // The banner can appear only on API 30 or higher, and only while the cancel flag is
            // unset.
            boolean is30OrUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            if (is30OrUp && !AppSettings.store.getBoolean("cancelledImportOldDownloadDirectoryMsg", false)) {
                boolean legacyDirsFound = false;
                // First pass: a legacy directory counts only when it exists and is listed among
                // the found directories in OldDirectoryStore.
                Iterator iterator = LegacyDirectoryList.iterator();
                while (iterator.hasNext()) {
                    File file = LegacyDirectories.findLegacyDirectory((String) iterator.next());
                    if (file != null && file.isDirectory()
                            && LegacyDirectories.OldDirectoryStore.getFoundDirectories().contains(file.getAbsolutePath())) {
                        legacyDirsFound = true;
                        break;
                    }
                }
                if (!legacyDirsFound) {
                    // Second pass, run only when the first finds nothing: any listed legacy
                    // directory that exists as a directory is enough.
                    Iterator iterator2 = LegacyDirectoryList.iterator();
                    while (iterator2.hasNext()) {
                        if (LegacyDirectories.getDirectory((String) iterator2.next()).isDirectory()) {
                            legacyDirsFound = true;
                            break;
                        }
                    }
                }
                if (legacyDirsFound) {
                    show(R.string.oldDownloadDirectoryDetectedMsg,
                            R.drawable.ic_msg_import, migrationInfoClickListener,
                            R.drawable.ic_button_cancel, cancelClickListener);
                    return;
                }
            }
            // Reached on older API levels, after cancellation, or when no legacy directory
            // qualifies.
            hide();
        }

        /**
         * Swaps the file list for the progress view while migration runs and restores it on
         * failure or success.
         */
        public class MigrationCallback implements DirectoryMigrator.MigrationCallbacks {
            @Override
            public void onMigrationStarted() {
                setProgressVisible(true);
            }

            @Override
            public void onMigrationFailed(String message) {
                finishMigration();
                // On failure the banner is recomputed rather than cancelled, so it can still offer
                // migration again.
                GifDrawableEncoder.showLongMessage(FileViewContainer.this.context, message);
            }

            @Override
            public void onMigrationFinished() {
                finishMigration();
                // Success also sets the cancel flag, so the banner stays hidden afterwards.
                markMsgCancelled(MigrationMessage.this);
                GifDrawableEncoder.showShortToast(FileViewContainer.this.context, R.string.migrationSuccessfulMsg);
            }

            @Override
            public void onProgress(String status) {
                processedFileText.setText(status);
            }

            public final void setProgressVisible(boolean visible) {
                // The status text is cleared on both show and hide, so old progress never appears
                // at the next start.
                processedFileText.setText("");
                fileListContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
                progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            public final void finishMigration() {
                setProgressVisible(false);
                MigrationMessage message = MigrationMessage.this;
                message.hide();
                message.updateMessage();
                // Guarded because getCurrentAdapter throws on an empty stack.
                if (listViews.size() > 0) {
                    getCurrentAdapter().reload();
                }
            }
        }
    }

    public class PathSupplier implements StorageChecker.PathProvider {
        @Override
        public String get() {
            // Lets StorageChecker read the folder of the top list at the moment it checks.
            return getCurrentAdapter().rootPath;
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {
        public final String tag = DownloadReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Action codes 11 and 13 both trigger the same refresh. Other actions are ignored.
                if (DownloadInterfaceType.parseAction(intent.getAction()) == 11) {
                    refreshIfCurrent();
                } else if (DownloadInterfaceType.parseAction(intent.getAction()) == 13) {
                    refreshIfCurrent();
                }
            } catch (Exception e) {
                intent.getAction();
            }
        }

        public final void refreshIfCurrent() {
            //监听downloadmanager的消息事件,如果当前的downloadView的path一致就刷新文件列表
            String containerTag = TAG;
            // Uses exact string equality with the download directory, so a stacked subfolder of it
            // is not reloaded.
            if (getCurrentPath().equals(AppSettings.getDownloadDirectory())
                    && listViews.size() > 0) {
                getCurrentAdapter().reload();
            }
        }
    }
}
