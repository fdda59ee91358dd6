/*
 * Shows a folder browser as a stack of RecyclerView pages inside one FrameLayout, where only the
 * last page in pages is visible and each page owns its own FileListAdapter. loadPage pushes a
 * page, onBackPressed pops one, and navigateTo empties the stack and starts over with a single
 * page. Toolbar items and the popup menu both end in handleMenuAction, which works on the top
 * adapter's selection and on a clipboard that every page shares. A broadcast receiver refreshes
 * the top page when a download event arrives while the download directory is shown. The current
 * path is saved into the CompatDelegate map and read back in onCreateView, and the receiver and
 * action bar flags are set in onStart and undone in onDestroyView.
 */
package app.fileview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.util.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import app.drawable.InputErrorClearer;
import app.filebrowser.FileListAdapter;
import app.filebrowser.RefreshListener;
import app.filebrowser.RenameListener;
import app.filebrowser.UndoCallback;
import app.files.DialogShowListener;
import app.files.FileDialogs;
import app.files.menu.ActionsMenuPhone;
import app.files.menu.ActionsMenuTablet;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.message.MessageChecker;
import app.observer.ListenerRegistry;
import app.runner.TaskRunnable;
import app.search.ToolbarHolder;
import app.storage.AppUtils;
import app.storage.check.StorageChecker;
import app.storage.picker.StoragePicker;
import app.storage.picker.StoragePickerPresenter;
import app.toast.Toasts;
import app.ui.DividerDrawableBuilder;
import app.ui.listeners.TrackSelectionClickListener;
import ui.popup.MenuPopup;
import ui.popup.AnchoredPopup;
import base.BaseFragment;
import bookmarks.ImportBookmarksListener;
import transfer.FileTransfer;
import clipboard.ClipboardImpl;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.AppCompatActivity;
import components.AppComponents;
import app.core.AppContext;
import app.concurrent.AppExecutors;
import decoration.DividerDecoration;
import app.drawable.DividerFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.downloadmanager.DownloadMsg;
import resolver.PathResolver;
import app.tutorial.SegmentFiles;
import promo.PromoHelper;
import androidx.appcompat.content.res.AppCompatResources;
import settings.AppSettings;
import settings.ValueCallback;
import state.FileViewKeys;
import storage.ClickDispatcher;
import storage.DialogBuilder;
import storage.Dialogs;
import com.google.android.material.color.MaterialColors;
import viewmode.ColumnViewMode;
import webview.compat.CompatDelegate;

/**
 * Serves as the options menu handler, the popup menu's click listener and a preference listener,
 * so all three routes reach the same actions.
 */
public class FileViewContainerFragment extends BaseFragment
    implements AnchoredPopup.MenuItemClickListener,
            SharedPreferences.OnSharedPreferenceChangeListener, fileview.FileBrowserFragment {
  /**
   * Also used as the tag for CompatDelegate.checkEntries and as the error context when resolving
   * the icon tint colour.
   */
  public static final String TAG = FileViewContainerFragment.class.getSimpleName();
  /**
   * Action bar display options read in onStart before the storage selector is shown, and restored
   * in onDestroyView.
   */
  public int savedActionBarFlags;
  /**
   * Created on the first loadPage call and passed to every later adapter, so pages share one
   * instance of each drawable.
   */
  public Drawable folderIcon, videoIcon;
  /**
   * A StoragePickerPresenter when there is more than one storage root, otherwise a ColumnViewMode;
   * shown in onStart, hidden in onDestroyView.
   */
  public StoragePicker viewModeHelper;
  public MessageChecker messageHelper;
  /**
   * Created on the first onCreateOptionsMenu call and reused after that; moreActionsMenu shows it.
   */
  public MenuPopup popupHelper;
  public View rootView;
  public FrameLayout fileListContainer;
  public View emptyMessageView;
  public TextView emptyMessageHeader;
  public View progressContainer;
  public TextView progressText;
  /**
   * Holds up to 100 File-to-Drawable entries, and the same cache is handed to every page's
   * adapter.
   */
  public LruCache<File, Drawable> pendingState = new LruCache<>(100);
  public SelectionListener selectionListener = new SelectionListener();
  /**
   * One clipboard passed to every page, so files copied on one page can be pasted after navigating
   * to another.
   */
  public FileTransfer clipboard = new ClipboardImpl(
          new AppComponents(MyApplication.getInstance(), 9));
  public ValueCallback<String> loadingObserver = new LoadingListener();
  /**
   * navigateTo adds a NavigateCallback here before dispatching, and onResume dispatches again.
   */
  public ListenerRegistry pathNavigator = new ListenerRegistry(
          new NavigationListener());
  /**
   * Page stack in push order, where the last element is the visible page and earlier ones are
   * hidden with GONE.
   */
  public List<RecyclerView> pages = new ArrayList<>();
  /**
   * One receiver registered under both filters below in onStart; a single unregisterReceiver call
   * in onDestroyView removes it for both.
   */
  public BroadcastReceiver downloadReceiver = new DownloadReceiver();
  public IntentFilter finishedFilter = new IntentFilter("DOWNLOAD_FINISHED_IND");
  public IntentFilter filesRemovedFilter = new IntentFilter(
          "DOWNLOAD_FILES_REMOVED");
  public ToolbarHolder path;
  /**
   * Starting folder, also the target of the home action and of the reset after the pinLockEnable
   * preference changes.
   */
  public String initialPath;

  public FileViewContainerFragment(ToolbarHolder _path, String _initialPath) {
    path = _path;
    initialPath = _initialPath;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister call in onDestroy, so preference changes reach the fragment for
    // its whole lifetime.
    AppContext.getPreferences()
            .registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // A path stored by onSaveInstanceState under FILE_VC_CURRENT_PATH takes priority over
    // initialPath. This local shadows the path field, which is why the picker below is given
    // this.path.
    String path = CompatDelegate.getInstance()
            .hasEntry("FILE_VC_CURRENT_PATH") ? (String) CompatDelegate.getInstance()
            .takeRequired("FILE_VC_CURRENT_PATH") : initialPath;
    rootView = inflater.inflate(
            R.layout.file_vc,
            container,
            false);
    fileListContainer = rootView.findViewById(R.id.fileListContainer);
    emptyMessageView = rootView.findViewById(R.id.fileEmptyMsg);
    emptyMessageHeader = rootView.findViewById(R.id.fileEmptyMsgHeader);
    progressContainer = rootView.findViewById(R.id.fileProgressContainer);
    progressText = progressContainer.findViewById(R.id.fileProcessedFileText);
    // For example, two storage roots give a size of 2 and the toolbar picker; a single root gives
    // a three-column ColumnViewMode.
    boolean showSelector = ((PathResolver) AppComponents.getInstance().backend)
            .storageRoots
            .size() > 1;
    viewModeHelper = showSelector ? new StoragePickerPresenter(
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar(), this.path, path, new StorageSelectionHandler()
    ) : new ColumnViewMode(3);
    messageHelper = new StorageChecker(new CurrentPathSupplier(),
            rootView.findViewById(R.id.messageContainer)
    );
    // Releases any pages left from an earlier view, so the fresh container starts with exactly one
    // page.
    clearPages();
    loadPage(path);
    // Checks the entries listed in FileViewKeys.REQUIRED_KEYS under this fragment's TAG.
    CompatDelegate.getInstance()
            .checkEntries(TAG,
                    FileViewKeys.REQUIRED_KEYS
            );
    return rootView;
  }

  /**
   * Pushes a new page for path on top of the stack. The previous top page is hidden rather than
   * removed, so onBackPressed can show it again. Both icons are loaded on the first call and reused
   * for every later page.
   */
  public final void loadPage(String path) {
    Activity activity = getActivity();
    // Each page gets its own adapter bound to path, but the icons, cache, clipboard and listeners
    // passed in are shared by all pages.
    FileListAdapter adapter = new FileListAdapter(
            activity,
            rootView,
            path,
            folderIcon = folderIcon == null ? AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_filetype_image_with_bg_on_background
            )
                    : folderIcon,
            videoIcon = videoIcon == null ? AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_filetype_video_with_bg_on_background
            )
                    : videoIcon,
            pendingState,
            clipboard,
            selectionListener,
            loadingObserver
    );
    // Keeps the empty-state views and the header text in step with this adapter whenever its data
    // changes.
    PageObserver observer = new PageObserver();
    adapter.registerAdapterDataObserver(observer);
    // Inflated without a parent; it is attached when added to fileListContainer below.
    RecyclerView pageView = (RecyclerView) LayoutInflater.from(
            context)
            .inflate(R.layout.file_vc_list, null);
    String title = adapter.title;
    // The header shows the adapter's title only when the show-current-path setting is on, and is
    // removed from layout otherwise.
    if (AppSettings.isShowCurrentFilePath()) {
      emptyMessageHeader.setVisibility(View.VISIBLE);
      emptyMessageHeader.setText(title);
    } else {
      emptyMessageHeader.setVisibility(View.GONE);
    }
    pageView.setAdapter(adapter);
    pageView.setLayoutManager(new LinearLayoutManager(context));
    pageView.addItemDecoration(new DividerDecoration(
                    DividerFactory.create(
                            new DividerDrawableBuilder(context),
                            R.dimen.fileVcItemDividerStart,
                            R.dimen.fileVcItemDividerEnd
                    ),
                    true));
    // Hides the old top page before the push, and the size check skips this on the first page,
    // when currentPage would throw.
    if (pages.size() > 0) currentPage().setVisibility(View.GONE);
    pages.add(pageView);
    fileListContainer.addView(pageView);
    // Runs after the push, because updateEmptyState reads currentAdapter, which is now the new
    // page.
    updateEmptyState();
    messageHelper.updateMessage();
  }

  /* Pops the top page, or goes up one directory when only one page is left. */
  @Override
  public boolean onBackPressed() {
    // Returns false only when a single page is left and it shows a root folder, leaving the back
    // press to the host.
    if (pages.size() >= 2 || !FileUtils.isRoot(currentAdapter().currentPath)) {
      if (pages.size() >= 2) {
        if (pages.size() > 0) {
          RecyclerView view = currentPage();
          pages.remove(view);
          // Ads and the ad manager listener are released before the view leaves the container.
          releasePage(view);
          fileListContainer.removeView(view);
        }
        if (pages.size() > 0) {
          // The page shown again is refreshed, so changes made while it was hidden appear in its
          // list.
          refreshCurrentPage();
          currentPage().setVisibility(View.VISIBLE);
          updateEmptyState();
        }
        messageHelper.updateMessage();
      } else {
        // With one page at /a/b, this goes to /a through navigateTo, which replaces the stack with
        // a single fresh page.
        if (!FileUtils.isRoot(currentPath())) {
          navigateTo(FileUtils.getParentPath(currentAdapter().currentPath));
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Views are not removed here, so callers that keep the container, like navigateTo, call
   * removeAllViews themselves.
   */
  public final void clearPages() {
    for (RecyclerView pageView : pages) releasePage(pageView);
    pages.clear();
  }

  /**
   * Destroys the ad helper of every ad holder the page's adapter created, so the page's ads end
   * with the page.
   */
  public final void releasePage(RecyclerView pageView) {
    FileListAdapter adapter =(FileListAdapter) pageView.getAdapter();
    for (FileListAdapter.AdViewHolder holder : adapter.adHolders)
      holder.adHelper.destroy();
    /* Unregister the adapter's listener from the global ad manager. */
    AdManager.getInstance()
            .listeners.remove(adapter.changeListener);
  }

  /**
   * Callers must make sure at least one page exists, because an empty list makes pages.get(-1)
   * throw.
   */
  public final RecyclerView currentPage() {
    return pages.get(pages.size() - 1);
  }

  public final FileListAdapter currentAdapter() {
    return (FileListAdapter) currentPage().getAdapter();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(savedActionBarFlags);
    // Hides the picker that onStart showed, and the unregister call matches the registrations
    // there.
    viewModeHelper.hide();
    context.unregisterReceiver(downloadReceiver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the ads of every page still on the stack when the fragment itself goes away.
    clearPages();
    AppContext.getPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    getActivity().setTitle(R.string.fileViewContainerTitle);
    // Read each time the fragment starts, so onDestroyView restores the flags as they were just
    // before this fragment showed its picker.
    savedActionBarFlags = ((AppCompatActivity) getActivity())
            .getSupportActionBar()
            .getDisplayOptions();
    viewModeHelper.show();
    context.registerReceiver(downloadReceiver, finishedFilter);
    context.registerReceiver(downloadReceiver, filesRemovedFilter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs the registered NavigateCallbacks again, so the storage selector reflects the current
    // target once the fragment is back in front.
    pathNavigator.dispatch();
    messageHelper.updateMessage();
    // A zero delay still defers the TaskRunnable until the looper handles its next message, after
    // onResume returns.
    new Handler(PromoHelper.ensureLooper())
            .postDelayed(new TaskRunnable(this),
                    0);
  }

  @Override
  public void onSharedPreferenceChanged(
          SharedPreferences sharedPreferences, String key) {
    // Any change to the PIN lock setting drops the whole page stack and goes back to initialPath.
    if ("pinLockEnable".equals(key)) {
      navigateTo(initialPath);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    CompatDelegate state = CompatDelegate.getInstance();
    String currentPath = currentPath();
    ((ArrayMap) state.delegate).put("FILE_VC_CURRENT_PATH", currentPath);
  }

  /**
   * True while an activity hosts the view, so the toolbar's storage selector can be updated.
   */
  public final boolean isAttached() {
    return getActivity() != null;
  }

  public final String currentPath() {
    return currentAdapter().currentPath;
  }

  public final void navigateTo(String targetPath) {
    // The stack and its views are cleared first, so loadPage sees an empty list, hides nothing and
    // the target becomes the only page.
    clearPages();
    fileListContainer.removeAllViews();
    pathNavigator.listeners.add(new NavigateCallback(targetPath));
    pathNavigator.dispatch();
    loadPage(targetPath);
  }

  public final void updateEmptyState() {
    FileListAdapter adapter = currentAdapter();
    // With 0 items and no empty view the list is GONE and the message shows; with 5 items only the
    // list shows; when isEmptyViewVisible is true both show.
    boolean visible = adapter.getItemCount() > 0 || adapter.isEmptyViewVisible();
    fileListContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    emptyMessageView.setVisibility(
        adapter.getItemCount() == 0 || adapter.isEmptyViewVisible() ? View.VISIBLE : View.GONE);
  }

  public final void refreshCurrentPage() {
    // Guarded because back handling can call this after the stack has been emptied, and
    // currentAdapter would throw then.
    if (pages.size() > 0) currentAdapter().refresh();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Reports every item as handled, even ids that handleMenuAction rejects.
    handleMenuAction(item.getItemId());
    return true;
  }

  /**
   * The toolbar popup's items run the same actions as the toolbar's.
   */
  @Override
  public boolean onMenuItemClick(int itemId) {
    return handleMenuAction(itemId);
  }

  @Override
  public boolean handleMenuAction(int actionId) {
    // Home and the popup need no adapter, so they are handled before the top page is looked up.
    switch (actionId) {
      case R.id.home: {
        navigateTo(initialPath);
        return true;
      }
      case R.id.moreActionsMenu: {
        popupHelper.show();
        return true;
      }
    }
    // Every action below works only on the visible page's adapter; hidden pages keep their own
    // selections.
    FileListAdapter adapter = currentAdapter();
    switch (actionId) {
      case R.id.checkAll:
        // The selection is replaced with every file of the folder, and refresh redraws the
        // checkmarks.
        adapter.selectedFiles.clear();
        adapter.selectedFiles.addAll(adapter.files);
        adapter.refresh();
        return true;
      case R.id.unCheckAll:
        // Refreshes only when something was selected, so an empty selection causes no redraw.
        if (adapter.selectedFiles.size() > 0) {
          adapter.selectedFiles.clear();
          adapter.refresh();
        }
        return true;
      case R.id.rename: {
        if (adapter.selectedFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        // Rename needs exactly one selected file: none and two or more each give their own error
        // toast.
        if (adapter.selectedFiles.size() > 1) {
          Toasts.show(adapter.activity, R.string.fileViewContainerToManyFilesSelectedErrorMsg);
          return true;
        }
        File file = adapter.selectedFiles.iterator().next();
        RenameListener renameListener = new RenameListener(adapter);
        FileDialogs.createRenameDialog(adapter.activity, file, renameListener).show();
        return true;
      }
      case R.id.copy: {
        if (adapter.selectedFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        List<File> files = adapter.getSelectedFiles();
        ClipboardImpl target = (ClipboardImpl) adapter.clipboard;
        // The clipboard is cleared before the copy list is filled, so a new copy replaces what an
        // earlier copy or cut left behind.
        target.clear();
        target.copiedFiles.addAll(files);
        return true;
      }
      case R.id.cut: {
        if (adapter.selectedFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        List<File> files = adapter.getSelectedFiles();
        ClipboardImpl target = (ClipboardImpl) adapter.clipboard;
        // As with copy, the clipboard is cleared first, and only cutFiles is filled this time.
        target.clear();
        target.cutFiles.addAll(files);
        return true;
      }
      case R.id.paste: {
        ClipboardImpl source = (ClipboardImpl) adapter.clipboard;
        // Paste needs at least one of the two clipboard lists to be non-empty. The task runs on
        // the serial executor, off the main thread.
        if (source.copiedFiles.isEmpty() && source.cutFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        adapter.new MoveFilesTask().executeOnExecutor(AppExecutors.serial, new Void[0]);
        return true;
      }
      case R.id.sort: {
        // The listener built on this adapter handles the order picked in the sort dialog.
        ImportBookmarksListener sortListener = new ImportBookmarksListener(adapter);
        FileDialogs.createSortDialog(adapter.activity, sortListener).show();
        return true;
      }
      case R.id.delete: {
        if (adapter.selectedFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        List<File> files = adapter.getSelectedFiles();
        // The selection is cleared before the files are hidden, so the queued files are no longer
        // selected.
        adapter.selectedFiles.clear();
        /* Queue the files for deletion behind an undo snackbar. */
        FileListAdapter.SnackbarHolder deleteHandler = adapter.deleteHandler;
        adapter.hiddenFiles.addAll(files);
        // One snackbar per delete handler is built lazily and reused. Deleting again while it
        // shows adds to hiddenFiles and reshows it, so a single undo covers everything queued.
        if (deleteHandler.snackbar == null) {
          View anchor = adapter.rootView;
          deleteHandler.snackbar = Snackbar.make(anchor,
                  anchor.getResources().getText(R.string.fileViewContainerSnackBarDeletedMsg),
                  Snackbar.LENGTH_LONG);
          deleteHandler.snackbar.setAction(R.string.undoButton,
                  new TrackSelectionClickListener(deleteHandler));
          deleteHandler.snackbar.addCallback(new UndoCallback(deleteHandler));
        }
        deleteHandler.snackbar.show();
        // Redraws the list so the files just added to hiddenFiles drop out of view while the undo
        // snackbar shows.
        adapter.refresh();
        return true;
      }
      case R.id.createFolder: {
        Activity activity = adapter.activity;
        String currentPath = adapter.currentPath;
        RefreshListener refreshListener = new RefreshListener(adapter);
        DialogBuilder builder = new DialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_create_folder, null);
        TextInputLayout layout = view.findViewById(R.id.nameInputLayout);
        EditText text = layout.findViewById(R.id.name);
        // Clears the input layout's error message as soon as the user edits the name.
        text.addTextChangedListener(new InputErrorClearer(layout));
        builder.setTitle(R.string.createFolderDialogTitle);
        builder.cancelable = true;
        builder.setView(view);
        // Only the cancel button carries the refresh listener; the show listener below gets the
        // dialog, the field, the folder path and the same refresh listener.
        builder.setPositiveButton(R.string.createButton, new Dialogs.DialogButton());
        builder.setNegativeButton(R.string.cancelButton, new ClickDispatcher(refreshListener));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(
                new DialogShowListener(dialog, activity, text, layout, currentPath, refreshListener));
        dialog.show();
        return true;
      }
      case R.id.covertToAudio: {
        if (adapter.selectedFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        // Only selected files whose extension FileExtensions.isVideo accepts are kept; three
        // selected files with one video give a one-element list.
        ArrayList<File> videoFiles = new ArrayList<>(adapter.selectedFiles.size());
        for (File file : adapter.selectedFiles) {
          if (FileExtensions.isVideo(FileUtils.getExtension(file.getName()))) {
            videoFiles.add(file);
          }
        }
        if (videoFiles.isEmpty()) {
          Toasts.show(adapter.activity,
                  R.string.fileViewContainerConvertToAudioNoVideoFileSelectedErrorMsg);
          return true;
        }
        // The filtered list runs on the background executor, unlike paste, which uses the serial
        // executor.
        adapter.new DeleteFilesTask(videoFiles)
                .executeOnExecutor(AppExecutors.background, new Void[0]);
        return true;
      }
      case R.id.mergePlayList: {
        if (adapter.selectedFiles.isEmpty()) {
          Toasts.show(adapter.activity, R.string.fileViewContainerNoFilesSelectedErrorMsg);
          return true;
        }
        // Keeps only the selected files for which SegmentFiles.hasPlaylist is true for their
        // absolute path.
        ArrayList<File> playlistFiles = new ArrayList<>(adapter.selectedFiles.size());
        for (File file : adapter.selectedFiles) {
          if (SegmentFiles.hasPlaylist(file.getAbsolutePath())) {
            playlistFiles.add(file);
          }
        }
        if (playlistFiles.isEmpty()) {
          Toasts.show(adapter.activity,
                  R.string.fileViewContainerMergePlayListNoPlayListFileSelectedErrorMsg);
          return true;
        }
        adapter.new CopyFilesTask(playlistFiles)
                .executeOnExecutor(AppExecutors.background, new Void[0]);
        return true;
      }
    }
    // Ids not handled above return false, so the caller can pass them on.
    return false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu, MenuInflater inflater) {
    inflater.inflate(
        R.menu.file_vc_actions,
            paramMenu);
    AnchoredPopup popup = popupHelper;
    // The popup is built once, as the phone or tablet variant depending on R.bool.isPhone, and
    // anchored to the toolbar.
    if(popup == null) {
      Context context = this.context;
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      popupHelper = context.getResources()
              .getBoolean(R.bool.isPhone) ?
              new ActionsMenuPhone(path.toolbar, this) :
              new ActionsMenuTablet(path.toolbar, this);
    } else {
      PopupWindow popupWindow = popup.popupWindow;
      if (popupWindow != null) {
        popupWindow.getContentView();
      }
    }
    // Tints every menu icon with the theme's on-surface icon colour, looked up each time the menu
    // is created.
    AppUtils.tintMenuIcons(paramMenu,
        MaterialColors.getColor(
                context,
                R.attr.libCommonIconColorOnSurface,
                TAG
        ));
    return true;
  }

  @Override
  public View getView() {
    // Returns the view inflated in onCreateView, which is null before that call.
    return rootView;
  }

  /**
   * Gives StorageChecker the folder of the top page each time it asks, so its message follows
   * pushes, pops and navigation.
   */
  public class CurrentPathSupplier implements StorageChecker.PathProvider {
    @Override
    public String get() {
      return currentAdapter().currentPath;
    }
  }

  public class PageObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onChanged() {
      updateEmptyState();
      // The header follows the adapter title after each data change, even when the show-path
      // setting hid it.
      emptyMessageHeader.setText(currentAdapter().title);
    }
  }

  public class NavigateCallback implements ListenerRegistry.Listener {

    public String targetPath;

    public NavigateCallback(String targetPath) {
      this.targetPath = targetPath;
    }

    @Override
    public void onEvent() {
      // Tells the storage selector which path is now shown when the registry dispatches this
      // callback.
      viewModeHelper.setSelectedPath(targetPath);
    }
  }

  /**
   * The owner of the path registry, which fires only while the fragment is attached.
   */
  public class NavigationListener implements ListenerRegistry.Owner {
    public final FileViewContainerFragment fragment = FileViewContainerFragment.this;
  }

  /**
   * Opens the storage picked in the toolbar's storage selector.
   */
  public class StorageSelectionHandler implements StoragePickerPresenter.SelectionListener {
    public final FileViewContainerFragment fragment = FileViewContainerFragment.this;
  }

  public class SelectionListener implements FileListAdapter.NavigationListener {
    /**
     * Passed to every page's adapter as its navigation listener, holding a reference back to this
     * fragment.
     */
    public final FileViewContainerFragment fragment = FileViewContainerFragment.this;
  }

  public class LoadingListener implements ValueCallback<String> {
    public final FileViewContainerFragment fragment = FileViewContainerFragment.this;

    public final void onLoadingChanged(boolean started) {
      // The progress text is emptied at each change, and the list and progress views always get
      // opposite visibility.
      progressText.setText("");
      fileListContainer.setVisibility(started ? View.GONE : View.VISIBLE);
      progressContainer.setVisibility(started ? View.VISIBLE : View.GONE);
    }
  }

  public class DownloadReceiver extends BroadcastReceiver {

    public final String logTag = DownloadReceiver.class.getSimpleName();

    /**
     * Refreshes only when the top page shows the download directory; events for other folders are
     * ignored.
     */
    public final void refreshIfCurrent() {
      if (currentPath()
              .equals(AppSettings.getDownloadDirectory())) {
        refreshCurrentPage();
      }
    }

    @Override
    public void onReceive(Context paramContext, Intent intent) {
      try {
        // valueOf throws for an action that names no DownloadMsgType constant, and the catch below
        // absorbs that case.
        DownloadMsg.DownloadMsgType msgType = DownloadMsg.DownloadMsgType.valueOf(intent.getAction());
        if (msgType == DownloadMsg.DownloadMsgType.DOWNLOAD_FINISHED_IND) {
          refreshIfCurrent();
        } else {
          if (DownloadMsg.DownloadMsgType.valueOf(intent.getAction()) ==
              DownloadMsg.DownloadMsgType.DOWNLOAD_FILES_REMOVED) {
            refreshIfCurrent();
          }
        }
      } catch(Exception e) {
        intent.getAction();
      }
    }
  }
}
