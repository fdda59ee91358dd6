/*
 * Shows the files of one folder in a RecyclerView list, optionally with a header row showing the
 * folder name and with ad rows mixed in. The constructor loads and sorts the folder contents into
 * files and visibleFiles, and NameFilter narrows visibleFiles by a search text. The ItemList from
 * createDataSource reads visibleFiles each time it is asked, so reload only swaps the list and
 * calls notifyDataSetChanged. Files removed through the delete action go into hiddenFiles, which
 * loadFiles leaves out, until the snackbar callback hands them to UnhideTask. Each row's checkbox,
 * more button and root view carry the bound File as a tag, and all of the row listeners read it
 * from there.
 */
package app.filebrowser;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ads.AdsListener;
import adunit.AdController;
import ads.AdManager;
import ads.NativeAdController;
import app.concurrent.AppExecutors;
import app.convert.AudioConvertTask;
import app.convert.MergeTask;
import app.deletion.DeleteFilesTask;
import app.enums.Ordinals;
import app.files.FileDialogs;
import app.fileview.FileViewContainer;
import app.items.ItemList;
import app.items.ItemSource;
import app.items.basic.AppComponents;
import androidx.core.os.ConfigurationCompat;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.search.SearchController;
import app.search.ToolbarHolder;
import app.storage.StorageUtils;
import app.thumbnails.ThumbnailDecoder;
import app.thumbnails.ThumbnailLoader;
import app.thumbnails.ThumbnailTask;
import app.tutorial.SegmentFiles;
import app.ui.listeners.PlayerClickListener;
import ui.popup.MenuPopup;
import app.util.GlUtils;
import app.util.VideoPlayerUtils;
import settings.AppSettings;
import sort.FileSorter;

import valnonix.apps.vd.R;

public class FileListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = FileListAdapter.class.getSimpleName();

    public interface FileActionListener {}

    /**
     * The remaining public fields are read directly by the inner classes, RenameListener2 and
     * UndoActionCallback.
     */
    public Activity activity;
    public View containerView;
    public UndoSnackbarHolder undoHolder = new UndoSnackbarHolder();
    public SearchController emptyStateHelper;
    public String rootPath;
    public String rootName;
    public Drawable fallbackIcon;
    public Drawable documentIcon;
    /**
     * Despite its name, this is a thumbnail cache keyed by File; loadThumbnail checks it before
     * starting a ThumbnailTask.
     */
    public LruCache<File, Drawable> lifecycleOwner;
    public ThumbnailLoader thumbnailLoader;
    public FileActionListener callback;

    public List<File> files;
    /**
     * Either the same list as files or NameFilter.filteredFiles; the data source reads it afresh
     * on every call.
     */
    public List<File> visibleFiles;
    public NameFilter fileFilter;
    public DataChangeListener storageObserver;
    public ItemList dataProvider;

    // 1 = normal mode, 2 = selection mode
    public int viewMode = 1;
    /**
     * Keyed by File, so a selection keeps its entry across rebinds and reloads as long as the path
     * stays the same.
     */
    public Set<File> selectedFiles = new HashSet<>();
    /**
     * Files deleted from the menu but not yet handed to UnhideTask; loadFiles leaves them out of
     * the list.
     */
    public Set<File> hiddenFiles = new HashSet<>();
    /**
     * Bound rows, so that exitSelectionMode can restyle the visible rows without a full rebind.
     */
    public Set<FileItemViewHolder> fileHolders = new HashSet<>(12);
    public Set<AdViewHolder> adHolders = new HashSet<>(4);

    public FileListAdapter2(
            Activity activity,
            View containerView,
            ToolbarHolder toolbar,
            String rootPath,
            Drawable fallbackIcon,
            Drawable documentIcon,
            LruCache<File, Drawable> lifecycleOwner,
            FileActionListener callback) {

        // The order matters here: hiddenFiles is set up by its field initializer before loadFiles
        // runs, and visibleFiles must be assigned before createDataSource can be used.
        this.activity = activity;
        this.containerView = containerView;
        this.emptyStateHelper = new SearchController(
                toolbar,
                LayoutInflater.from(activity),
                new EmptyStateCallback()
        );

        this.rootPath = rootPath;
        this.rootName = StorageUtils.decodeTempPath(rootPath);
        this.fallbackIcon = fallbackIcon;
        this.documentIcon = documentIcon;
        this.lifecycleOwner = lifecycleOwner;
        this.thumbnailLoader = new ThumbnailLoader(activity, new ThumbnailDecoder(), lifecycleOwner);
        this.callback = callback;

        files = loadFiles();
        visibleFiles = files;
        fileFilter = new NameFilter();
        fileFilter.setAll(files);
        storageObserver = new DataChangeListener();
        dataProvider = createDataSource();
        // Once ads become available, the listener rebuilds dataProvider so that ad rows are added.
        AdManager.getInstance().addListener(storageObserver);
    }

    /**
     * Maps "." to the root itself, ".." to the root's parent, and any other name to a child of
     * rootPath. For example, with rootPath /a/b, ".." gives /a and "x" gives /a/b/x.
     */
    public static File resolveFile(FileListAdapter2 adapter, String name) {
        if (name.equals(".")) {
            return new File(adapter.rootPath);
        }

        if (name.equals("..")) {
            return new File(FileUtils.getParentPath(adapter.rootPath));
        }

        return new File(adapter.rootPath, name);
    }

    @Override
    public int getItemCount() {
        int base = dataProvider.size();
        // One extra row for the path header when that setting is on.
        return base + (AppSettings.isShowCurrentFilePath() ? 1 : 0);
    }


    @Override
    public int getItemViewType(int position) {
        // The view types are 0 for the header, 1 for a file and 2 for an ad. The ad check comes
        // first, on the position without the header offset.
        int adjustedPosition = position - (AppSettings.isShowCurrentFilePath() ? 1 : 0);
        if (dataProvider.isAd(adjustedPosition)) {
            return 2;
        }
        return position == 0 && AppSettings.isShowCurrentFilePath() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_vc_list_item_ad, parent, false);
            return new AdViewHolder(view);
        }
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_vc_list_header, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_vc_list_simple_item, parent, false);
        return new FileItemViewHolder(view, thumbnailLoader);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For file rows, the bound position is shifted back by one when the header is shown, so
        // that it indexes the data provider.
        if (holder.getItemViewType() == 1) {
            FileItemViewHolder fileHolder = (FileItemViewHolder) holder;
            int adjustedIndex = position - (AppSettings.isShowCurrentFilePath() ? 1 : 0);
            File file = (File) dataProvider.getItem(adjustedIndex);
            String extension = FileUtils.getExtension(file.getName());

            // Playlist entries get the thumbnail stored next to their segments when the segment
            // folder exists, and an audio icon otherwise. Only other entries fall through to the
            // directory and extension checks.
            if (SegmentFiles.hasPlaylist(file.getAbsolutePath())) {
                if (SegmentFiles.getVideoSegmentsDir(file.getAbsolutePath()).exists()) {
                    fileHolder.loadThumbnail(
                            new File(SegmentFiles.getThumbnailPath(file.getAbsolutePath())),
                            documentIcon
                    );
                } else {
                    fileHolder.fileTypeImage.setImageResource(R.drawable.ic_filetype_audio_with_bg_on_background);
                }
            } else if (file.isDirectory()) {
                fileHolder.fileTypeImage.setImageResource(R.drawable.ic_filetype_folder_with_bg);
            } else switch (FileExtensions.categoryOf(extension).ordinal()) {
                    case 1:
                        fileHolder.loadThumbnail(file, fallbackIcon);
                        break;
                    case 2:
                        fileHolder.fileTypeImage.setImageResource(R.drawable.ic_filetype_audio_with_bg_on_background);
                        break;
                    case 3:
                        fileHolder.loadThumbnail(file, documentIcon);
                        break;
                    default:
                        fileHolder.fileTypeImage.setImageResource(R.drawable.ic_filetype_text_with_bg_on_background);
                        break;
                }

            fileHolder.nameView.setText(StorageUtils.removeTempPrefix(file.getName()));
            Locale locale = ConfigurationCompat.getLocales(activity.getResources().getConfiguration()).get(0);
            // The date is formatted in the first locale of the current configuration, for example
            // "05 Mar 2021".
            fileHolder.dateView.setText(new SimpleDateFormat("dd MMM yyyy", locale).format(file.lastModified()));
            // The tag is set before setChecked, because the check listener reads the file from the
            // tag. The new checked state matches selectedFiles, so the listener leaves the set
            // unchanged.
            fileHolder.checkBox.setTag(file);
            fileHolder.checkBox.setChecked(selectedFiles.contains(file));
            fileHolder.moreButton.setTag(file);
            fileHolder.root.setTag(file);
            // In normal mode this also unchecks the box, which through the listener removes the
            // file from selectedFiles.
            updateItemSelection(fileHolder);
            fileHolders.add(fileHolder);
        } else if (holder.getItemViewType() == 0) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.headerText.setText(rootName);
        } else {
            adHolders.add((AdViewHolder) holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == 1) {
            FileItemViewHolder fileHolder = (FileItemViewHolder) holder;
            // Clears the old image and stops any thumbnail load still running for this row before
            // the holder is reused for another file.
            fileHolder.fileTypeImage.setImageDrawable(null);
            if (fileHolder.thumbnailTask != null) {
                fileHolder.thumbnailTask.cancel(true);
                fileHolder.thumbnailTask = null;
            }
        }
    }

    public final void showDeleteSnackbar(List<File> filesToDelete) {
        UndoSnackbarHolder holder = undoHolder;
        // Only hides the files from the list. The snackbar callback decides what happens to them
        // once it is dismissed.
        holder.adapter.hiddenFiles.addAll(filesToDelete);

        // The snackbar is built once and reused, so repeated deletes add to the same pending
        // hiddenFiles set.
        if (holder.snackbar == null) {
            View view = holder.adapter.containerView;
            holder.snackbar = Snackbar.make(
                    view,
                    view.getResources().getText(R.string.fileViewContainerSnackBarDeletedMsg),
                    Snackbar.LENGTH_LONG
            );
            holder.snackbar.setAction(
                    R.string.undoButton,
                    new PlayerClickListener(holder)
            );
            holder.snackbar.addCallback(new UndoActionCallback(holder));
        }
        holder.snackbar.show();
    }

    public final void clearSelectionState() {
        // Every row rebinds after notifyDataSetChanged, so the tracked holder sets are refilled
        // from scratch.
        fileHolders.clear();
        adHolders.clear();
        notifyDataSetChanged();
    }

    public final void exitSelectionMode() {
        selectedFiles.clear();
        viewMode = 1;

        // Only rows bound since the last clear are restyled. Rows bound later pick up the mode in
        // onBindViewHolder.
        for (FileViewHolder holder : fileHolders) {
            updateItemSelection((FileItemViewHolder) holder);
        }
        // Rebuilds the options menu, which may depend on the selection mode.
        activity.invalidateOptionsMenu();
    }

    public final void exitSelectionIfActive() {
        if (viewMode == 2) {
            exitSelectionMode();
        }
    }

    public final List<File> loadFiles() {
        List<File> all = FileUtils.listFiles(rootPath);

        // Unless hidden files are to be shown, names judged hidden after the temp prefix is
        // stripped are dropped.
        if (!AppSettings.store.getBoolean("fileShowHiddenFiles", AppSettings.showHiddenFilesDefault)) {
            List<File> filtered = new ArrayList<>(all.size());
            for (File file : all) {
                String name = StorageUtils.removeTempPrefix(file.getName());
                if (!FileUtils.isHiddenName(name)) {
                    filtered.add(file);
                }
            }
            all = filtered;
        }

        List<File> visible = new ArrayList<>(all.size());
        for (File file : all) {
            if (!hiddenFiles.contains(file)) {
                visible.add(file);
            }
        }

        // Sorting happens after both filters, so the order does not depend on which files were
        // removed.
        FileSorter.sort(visible);
        return visible;
    }

    public boolean hasOnlyAds() {
        // True when the filter or folder leaves no files but the provider still reports rows.
        return visibleFiles.isEmpty() && dataProvider.size() > 0;
    }

    public final void updateEmptyState() {
        SearchController helper = emptyStateHelper;
        // Closes the search view only when it exists and the toolbar is currently showing it.
        if (helper.searchView != null && helper.toolbarHolder.isShowing(helper.searchView)) {
            emptyStateHelper.close();
        }
    }

    public final ItemList createDataSource() {
        // Reads visibleFiles when each call is made rather than keeping a copy, so reassigning
        // visibleFiles takes effect on the next bind.
        ItemSource source = new ItemSource() {
            @Override
            public Object getItem(int index) {
                return visibleFiles.get(index);
            }

            @Override
            public int size() {
                return visibleFiles.size();
            }
        };

        if (AdManager.getInstance().adsEnabled) {
            return GlUtils.createRenderer(2, 7, 9, 12, source);
        }
        return new AppComponents(source);
    }

    public void reload() {
        List<File> newFiles = loadFiles();
        // The query is saved before setAll resets it to "", and then it is reapplied to the new
        // listing. For example, a search for "mp4" stays in effect after a rename.
        String query = fileFilter.query;

        fileFilter.setAll(newFiles);
        fileFilter.applyFilter(query);
        files = newFiles;
        visibleFiles = fileFilter.filteredFiles;
        clearSelectionState();
    }

    public final void updateItemSelection(FileItemViewHolder holder) {
        // maps the view mode to its zero-based ordinal
        switch (Ordinals.of(viewMode)) {
            // Normal mode shows the more button. Selection mode shows the checkbox instead.
            case 0:
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
                break;

            case 1:
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The undo snackbar's holder as its undo button sees it: outer is the adapter.
     */
    public class SnackbarHolder {
        public final FileListAdapter2 outer = FileListAdapter2.this;
    }

    public class UndoSnackbarHolder extends SnackbarHolder {
        public Snackbar snackbar;
        public final FileListAdapter2 adapter = FileListAdapter2.this;

        public UndoSnackbarHolder() {}
    }

    public class EmptyStateCallback implements SearchController.SearchState {
        public final FileListAdapter2 adapter = FileListAdapter2.this;

        public EmptyStateCallback() {}
    }

    public static class NameFilter {
        public List<File> allFiles = new ArrayList<>();
        public List<File> filteredFiles = new ArrayList<>();
        public String query = "";

        public NameFilter() {}

        public void applyFilter(String text) {
            String normalized = text == null ? "" : text.toLowerCase();

            // An empty text resets to the full list. Because that sets query to "", the following
            // equality check then returns.
            if (normalized.length() == 0) {
                setAll(allFiles);
            }

            if (normalized.equals(query)) {
                return;
            }

            // When the new text extends the old one (for example "vi" to "vid"), only the previous
            // matches can still match, so only they are scanned. Otherwise the scan starts again
            // from allFiles.
            List<File> source = normalized.startsWith(query) ? filteredFiles : allFiles;
            List<File> matches = new ArrayList<>(source.size());

            for (File file : source) {
                // Matching is case-insensitive on the raw file name, including any temp prefix.
                if (file.getName().toLowerCase().contains(normalized)) {
                    matches.add(file);
                }
            }

            filteredFiles = matches;
            query = normalized;
        }

        public void setAll(List<File> all) {
            allFiles = all;
            filteredFiles = all;
            query = "";
        }
    }

    public class MoreActionsMenu extends MenuPopup implements View.OnClickListener {
        public View anchorView;
        public final FileListAdapter2 adapter = FileListAdapter2.this;

        public MoreActionsMenu(View view) {
            super(view);
            anchorView = view;
        }

        @Override
        public void onPopupShowing(View view) {
            // The anchor is the row's more button, whose tag holds the bound file.
            File file = (File) anchorView.getTag();
            String fileExt = FileUtils.getExtension(file.getName());
            // Convert is offered only for video extensions, and merge only for entries that have a
            // playlist.
            view.findViewById(R.id.covertToAudio)
                    .setVisibility(FileExtensions.isVideo(fileExt) ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.mergePlayList).setVisibility(
                    SegmentFiles.hasPlaylist(((File) anchorView.getTag()).getAbsolutePath())
                            ? View.VISIBLE : View.GONE
            );
        }

        @Override
        public int[] getItemIds() {
            return new int[]{
                    R.id.rename,
                    R.id.covertToAudio,
                    R.id.mergePlayList,
                    R.id.delete
            };
        }

        @Override
        public boolean onItemSelected(int itemId) {
            switch (itemId) {
                case R.id.covertToAudio:
                    File mediaFile = (File) anchorView.getTag();
                    ConvertToAudioTask audioTask = new ConvertToAudioTask(mediaFile);
                    // Conversion and merge run on the serial executor, and each reloads the list
                    // when it finishes.
                    audioTask.executeOnExecutor(AppExecutors.serial, new Void[0]);
                    return true;

                case R.id.delete:
                    File fileToDelete = (File) anchorView.getTag();
                    showDeleteSnackbar(Collections.singletonList(fileToDelete));
                    // The reload right after hiding the file makes it disappear from the list at
                    // once.
                    reload();
                    return true;

                case R.id.mergePlayList:
                    File playlistFile = (File) anchorView.getTag();
                    MergePlaylistTask mergeTask = new MergePlaylistTask(playlistFile);
                    mergeTask.executeOnExecutor(AppExecutors.serial, new Void[0]);
                    return true;

                case R.id.rename:
                    File originalFile = (File) anchorView.getTag();
                    RenameListener2 renameListener = new RenameListener2(this);
                    FileDialogs.createRenameDialog(activity, originalFile, renameListener).show();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onClick(View view) {
            show();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.file_vc_list_simple_item_more_actions_menu;
        }
    }

    public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        public CheckChangeListener() {}

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            File file = (File) button.getTag();

            // Adds or removes the tagged file so that selectedFiles follows the checkbox state.
            if (button.isChecked()) {
                selectedFiles.add(file);
            } else {
                selectedFiles.remove(file);
            }

        }
    }

    public class ItemClickListener implements View.OnClickListener {
        public ItemClickListener() {}

        @Override
        public void onClick(View view) {
            File clickedFile = (File) view.getTag();
            // Files are opened directly. Folders are first offered to openAdaptiveStream, and only
            // when that returns false is a nested list pushed for them.
            if (!clickedFile.isDirectory()) {
                VideoPlayerUtils.openFile(activity, clickedFile);
            } else if(!VideoPlayerUtils.openAdaptiveStream(activity, clickedFile)) {
                exitSelectionIfActive();
                updateEmptyState();
                ((FileViewContainer.SelectionListener) callback).viewContainer.addListView(clickedFile.getAbsolutePath());
            }
        }
    }

    public class MergePlaylistTask extends MergeTask {
        public MergePlaylistTask(File playlistFile) {
            super(activity, Collections.singletonList(playlistFile));
        }

        @Override
        public void onTaskFinished() {
            reload();
        }
    }

    public class ConvertToAudioTask extends AudioConvertTask {
        public ConvertToAudioTask(File media) {
            super(activity, Collections.singletonList(media));
        }

        @Override
        public void onTaskFinished() {
            reload();
        }
    }

    public class UnhideTask extends DeleteFilesTask {
        public UnhideTask(List<File> filesToUnhide) {
            super(filesToUnhide);
        }

        @Override
        public void onDeleted(List<File> list) {
            // Files reported by the task are dropped from hiddenFiles, so that set no longer
            // contains them.
            hiddenFiles.removeAll(list);
        }
    }

    public class DataChangeListener implements AdsListener {
        public DataChangeListener() {}

        @Override
        public void onAdsReady() {
            dataProvider = createDataSource();
            clearSelectionState();
        }
    }

    public static class AdViewHolder extends FileViewHolder {
        public AdController adHelper;

        public AdViewHolder(View root) {
            super(root);
            // The ad is loaded once, when the holder is created, not on every bind.
            adHelper = new NativeAdController((ViewGroup) root);
            adHelper.load();
        }
    }

    public class FileItemViewHolder extends FileViewHolder {
        public TextView nameView;
        public TextView dateView;
        public ImageView fileTypeImage;
        public CheckBox checkBox;
        public View moreButton;
        public ThumbnailTask thumbnailTask;

        public ThumbnailLoader thumbnailSource;

        public FileItemViewHolder(View root, ThumbnailLoader source) {
            super(root);
            this.thumbnailSource = source;
            fileTypeImage = root.findViewById(R.id.fileTypeImage);
            nameView = root.findViewById(R.id.fileName);
            dateView = root.findViewById(R.id.fileDate);
            checkBox = root.findViewById(R.id.fileMarkCheckBox);
            moreButton = root.findViewById(R.id.fileMoreActionsButton);
            // The listeners are attached once per holder and read the file from the tags set in
            // onBindViewHolder, so they always act on the current row.
            this.root.setOnClickListener(new ItemClickListener());
            checkBox.setOnCheckedChangeListener(new CheckChangeListener());
            moreButton.setOnClickListener(new MoreActionsMenu(moreButton));
        }

        public final void loadThumbnail(File file, Drawable fallback) {
            Drawable cached = (Drawable) lifecycleOwner.get(file);

            // On a cache hit the cached drawable is shown and no task runs. On a miss the fallback
            // is shown while a background ThumbnailTask loads the thumbnail for this view.
            if (cached == null) {
                boolean running = thumbnailTask != null &&
                        !thumbnailTask.done && !thumbnailTask.isCancelled();

                // cancel a previous load that is still in progress
                if (running) {
                    if (thumbnailTask != null) {
                        thumbnailTask.cancel(true);
                        thumbnailTask = null;
                    }
                }

                thumbnailTask = new ThumbnailTask(file, fileTypeImage, thumbnailSource, fallback);
                thumbnailTask.executeOnExecutor(AppExecutors.background, new Void[0]);
            } else {
                fallback = cached;
            }

            fileTypeImage.setImageDrawable(fallback);
        }
    }

    public static class HeaderViewHolder extends FileViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View root) {
            super(root);
            // The header layout's root view must itself be a TextView.
            headerText = (TextView) root;
        }
    }

    public abstract static class FileViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public FileViewHolder(View root) {
            super(root);
            this.root = root;
        }
    }
}
