/*
 * Lists the files of currentPath in a RecyclerView, optionally under a header row showing the
 * path, with ad rows mixed in by the ItemList that createDataSource builds over visibleFiles.
 * listFiles filters and sorts the folder. refresh reloads it, drops selections of files no longer
 * listed and rebinds every row. The row check boxes fill selectedFiles; the move, copy and delete
 * tasks and folder navigation clear it. Rows look up thumbnails in the LruCache before starting a
 * ThumbnailTask, and recycled rows cancel their pending task.
 */
package app.filebrowser;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.util.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.AdsListener;
import adunit.AdController;
import ads.AdManager;
import ads.NativeAdController;
import app.items.basic.AppComponents;
import app.convert.AudioConvertTask;
import app.convert.MergeTask;
import app.concurrent.AppExecutors;
import app.fileview.FileViewContainerFragment;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.gif.GifResourceEncoder;
import app.items.ItemList;
import app.items.ItemSource;
import androidx.core.os.ConfigurationCompat;
import media.MediaScanner;
import settings.AppSettings;
import settings.ValueCallback;
import sort.FileSorter;
import app.storage.StorageUtils;
import app.tutorial.SegmentFiles;
import app.thumbnails.ThumbnailDecoder;
import app.thumbnails.ThumbnailLoader;
import thumbs.ThumbnailTask;
import image.transcode.GifDrawableEncoder;
import transfer.FileTransfer;
import app.util.GlUtils;
import app.util.VideoPlayerUtils;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int NONE = 0;

	public NavigationListener navigationListener;
	public Activity activity;
	public View rootView;
	public FileTransfer clipboard;

	public String currentPath;
	public String title;
	public Drawable defaultIcon;
	public Drawable typeIcon;
	/**
	 * Thumbnail cache shared with thumbnailLoader; FileViewHolder.loadThumbnail checks it before
	 * starting a task.
	 */
	public LruCache<File, Drawable> lifecycleOwner;

	public ThumbnailLoader thumbnailLoader;
	/**
	 * Must be a FileViewContainerFragment.LoadingListener, because MoveFilesTask casts it to one.
	 */
	public ValueCallback<String> loadingListener;
	/**
	 * Maps adapter positions to files and ads; it is rebuilt when ads become ready.
	 */
	public ItemList dataSource;
	public List<File> visibleFiles;
	/**
	 * The files listed now, the same list as visibleFiles.
	 */
	public List<File> files;
	public Set<File> selectedFiles = new HashSet<>();
	/**
	 * Files kept out of the listing even while they still exist on disk; UnmarkFilesTask removes
	 * entries after deletion.
	 */
	public Set<File> hiddenFiles = new HashSet<>();
	/**
	 * Ad rows bound since the last full rebind; cleared whenever the whole list is rebound.
	 */
	public Set<AdViewHolder> adHolders = new HashSet<>(4);
	public SelectionChangeListener changeListener;
	public SnackbarHolder snackbarHolder = new SnackbarHolder();
	public SnackbarHolder deleteHandler = new SnackbarHolder();

	public FileListAdapter(
			Activity activity,
			View rootView,
			String currentPath,
			Drawable defaultIcon,
			Drawable typeIcon,
			LruCache<File, Drawable> lifecycleOwner,
			FileTransfer scanner,
			NavigationListener navigationListener,
			ValueCallback<String> loadingListener) {

		this.activity = activity;
		this.rootView = rootView;
		this.currentPath = currentPath;
		this.title = StorageUtils.decodeTempPath(currentPath);
		this.defaultIcon = defaultIcon;
		this.typeIcon = typeIcon;
		this.lifecycleOwner = lifecycleOwner;
		this.thumbnailLoader = new ThumbnailLoader(activity, new ThumbnailDecoder(), lifecycleOwner);
		this.clipboard = scanner;
		this.navigationListener = navigationListener;
		this.loadingListener = loadingListener;

		// The list must exist before createDataSource, because its item source reads visibleFiles.
		this.visibleFiles = listFiles();
		files = visibleFiles;
		changeListener = new SelectionChangeListener();
		dataSource = createDataSource();
		// Registers for ad readiness so the list can be rebuilt with ad slots.
		AdManager.getInstance().addListener(changeListener);
	}

	public boolean isEmptyViewVisible() {
		return this.visibleFiles.isEmpty() && dataSource.size() > 0;
	}

	@Override
	public int getItemCount() {
		// Example: 5 entries from the data source plus the path header gives 6 rows.
		int extraItems = 0;
		if (AppSettings.isShowCurrentFilePath()) {
			extraItems++;
		}

		return dataSource.size() + extraItems;
	}

	// view types: 0 path header, 1 file row, 2 ad
	@Override
	public int getItemViewType(int position) {
		// Shifts past the header row: with the header shown, adapter position 3 reads data-source
		// position 2, and position 0 becomes -1.
		if (AppSettings.isShowCurrentFilePath()) {
			position--;
		}
		if (dataSource.isAd(position)) {
			return 2;
		} else if (position == RecyclerView.NO_POSITION && AppSettings.isShowCurrentFilePath()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType) {

		if (viewType == 2) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_vc_list_item_ad, parent, false);
			return new AdViewHolder(row);
		} else if (viewType == 0) {
			View asOneRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_vc_list_header, parent, false);
			return new HeaderViewHolder(asOneRow);
		} else {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_vc_list_item, parent, false);
			return new FileViewHolder(row, thumbnailLoader);
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Only file rows hold a thumbnail task. The image is cleared and a running load is
		// cancelled so it stops working for a row that will show another file.
		switch (holder.getItemViewType()) {
			case 1: {
				FileViewHolder vh = (FileViewHolder) holder;
				vh.fileTypeImage.setImageDrawable(null);
				if (vh.thumbnailTask != null) {
					vh.thumbnailTask.cancel(true);
					vh.thumbnailTask = null;
				}
				break;
			}
		}
	}

	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position) {

		switch (holder.getItemViewType()) {
			case 1: {
				FileViewHolder vh = (FileViewHolder) holder;

				// Applies the same one-row shift as getItemViewType, so binding and view type
				// agree on the item.
				if (AppSettings.isShowCurrentFilePath()) {
					position--;
				}

				File f = (File) dataSource.getItem(position);

				String extension = FileUtils.getExtension(f.getName());

				// Entries with a playlist are checked before the directory test. They show the
				// thumbnail from the segment folder when it exists, otherwise the audio icon.
				if (SegmentFiles.hasPlaylist(f.getAbsolutePath())) {
					String playlistPath = f.getAbsolutePath();
					if (SegmentFiles.getVideoSegmentsDir(playlistPath).exists()) {
						File thumbFile = new File(SegmentFiles.getThumbnailPath(playlistPath));
						vh.loadThumbnail(thumbFile, typeIcon);
					} else {
						vh.fileTypeImage.setImageResource(R.drawable.ic_filetype_audio_with_bg_on_background);
					}
				} else if (f.isDirectory()) {
					vh.fileTypeImage.setImageResource(R.drawable.ic_filetype_folder_with_bg);
				} else {
					// The category ordinal picks the icon: 2 shows the audio icon, 1 and 3 load a
					// thumbnail over defaultIcon or typeIcon, and anything else shows the text
					// icon.
					switch (FileExtensions.categoryOf(extension).ordinal()) {
						case 2:
							vh.fileTypeImage.setImageResource(R.drawable.ic_filetype_audio_with_bg_on_background);
							break;
						case 1:
							vh.loadThumbnail(f, defaultIcon);
							break;
						case 3:
							vh.loadThumbnail(f, typeIcon);
							break;
						default:
							vh.fileTypeImage.setImageResource(R.drawable.ic_filetype_text_with_bg_on_background);
							break;
					}
				}
				vh.fileName.setText(StorageUtils.removeTempPrefix(f.getName()));
				// A new formatter is built on each bind, using the first locale of the current
				// configuration.
				vh.fileDate.setText(new SimpleDateFormat("dd MMM yyyy", ConfigurationCompat.getLocales(activity.getResources().getConfiguration()).get(0)).format(f.lastModified()));
				// Tags are set before setChecked, because setChecked can fire
				// CheckedChangeListener, which reads the file from the tag.
				vh.markCheckBox.setTag(f);
				vh.markCheckBox.setChecked(selectedFiles.contains(f));
				vh.rootView.setTag(f);
				break;
			}
			// Any other view type is an ad row, and its holder is recorded in adHolders.
			default:
				adHolders.add((AdViewHolder) holder);
				break;
			case 0: {
				HeaderViewHolder vh = (HeaderViewHolder) holder;
				final String t = title;
				vh.headerText.setText(t);
				break;
			}
		}
	}

	public class SelectionChangeListener implements AdsListener {

		@Override
		public void onAdsReady() {
			// Rebuilding reads adsEnabled as it is now, and the full rebind places ad rows at
			// their positions.
			dataSource = createDataSource();
			adHolders.clear();
			notifyDataSetChanged();
		}
	}

	public final List<File> listFiles() {
		List<File> files = FileUtils.listFiles(currentPath);
		boolean showHiddenFiles = AppSettings.store.getBoolean("fileShowHiddenFiles", AppSettings.showHiddenFilesDefault);

		if (!showHiddenFiles) {
			List<File> visibleFiles = new ArrayList<>(files.size());
			for (File f : files) {
				String strippedPrefix = f.getName();
				// The hidden-name test runs on the name with the temp prefix removed, so a
				// prefixed file with a hidden name is still filtered out.
				strippedPrefix = StorageUtils.removeTempPrefix(strippedPrefix);
				if (!FileUtils.isHiddenName(strippedPrefix)) {
					visibleFiles.add(f);
				}
			}
			files = visibleFiles;
		}

		// The second pass drops anything in hiddenFiles, whatever the setting, before sorting.
		List<File> visibleFiles = new ArrayList<>(files.size());
		for (File f : files) {
			if (!hiddenFiles.contains(f)) {
				visibleFiles.add(f);
			}
		}

		FileSorter.sort(visibleFiles);
		return visibleFiles;
	}

	public void refresh() {
		visibleFiles = listFiles();
		files = visibleFiles;

		// Example: with a and b selected and b missing from the new listing, the selection becomes
		// just a. A fresh set replaces the old one.
		Set<File> nextSelectedFiles = new HashSet<>(selectedFiles.size());
		for (File f : selectedFiles) {
			if (visibleFiles.contains(f)) {
				nextSelectedFiles.add(f);
			}
		}
		selectedFiles = nextSelectedFiles;

		// Every row is rebound, so the recorded ad holders are dropped.
		adHolders.clear();

		notifyDataSetChanged();
	}

	public final List<File> getSelectedFiles() {
		return new ArrayList<>(selectedFiles);
	}

	public final ItemList createDataSource() {
		// Reads the visibleFiles field on each call, so a list assigned by refresh shows through
		// without rebuilding the data source.
		ItemSource baseSource = new ItemSource() {
			@Override
			public int size() {
				return visibleFiles.size();
			}

			@Override
			public Object getItem(int position) {
				return visibleFiles.get(position);
			}
		};

		// adsEnabled is read only when the data source is built, in the constructor and in
		// onAdsReady.
		if (AdManager.getInstance().adsEnabled) {
			return GlUtils.createRenderer(2, 8, 10, 14, baseSource);
		} else {
			return new AppComponents(baseSource);
		}
	}

	public static File resolveFile(FileListAdapter adapter, String fileName) {
		File file;
		// "." names the current folder and ".." its parent. Any other name is resolved against
		// currentPath, not against the folder of the file being renamed.
		if (fileName.equals(".")) {
			file = new File(adapter.currentPath);
		} else if (fileName.equals("..")) {
			String parentName = FileUtils.getParentPath(adapter.currentPath);
			file = new File(parentName);
		} else {
			file = new File(adapter.currentPath, fileName);
		}
		return file;
	}

	public class DeleteFilesTask extends AudioConvertTask {
		public DeleteFilesTask(List<File> files) {
			super(activity, files);
		}

		@Override
		public void onTaskFinished() {
			// The selected files were just acted on, so the selection is cleared before the
			// listing reloads.
			selectedFiles.clear();
			refresh();
		}
	}

	public class UnmarkFilesTask extends app.deletion.DeleteFilesTask {
		public UnmarkFilesTask(List<File> selectedFiles) {
			super(selectedFiles);
		}

		@Override
		public void onDeleted(List<File> files) {
			// Deleted files no longer need hiding, so their entries leave hiddenFiles.
			for (File f : files) {
				hiddenFiles.remove(f);
			}
		}
	}

	public class MoveFilesTask extends AsyncTask<Void, File, Exception> {

		public class MoveCallback extends GifResourceEncoder {
			/**
			 * destinations collects the target of every processed file, and sources only those
			 * passed to onFailure. doInBackground scans the first list and removes the second from
			 * the media index.
			 */
			public List<File> destinations = new ArrayList<>();
			public List<File> sources = new ArrayList<>();

			public MoveCallback() {
				super(2);
			}

			@Override
			public void onFinish(File source, File dest) {
				publishProgress(source);
				destinations.add(dest);
			}

			@Override
			public void onFailure(File source, File dest) {
				publishProgress(source);
				destinations.add(dest);
				sources.add(source);
			}
		}

		@Override
		public void onPreExecute() {
			((FileViewContainerFragment.LoadingListener) loadingListener).onLoadingChanged(true);
		}

		@Override
		public Exception doInBackground(Void... ignore) {
			// Runs off the main thread. Errors are returned rather than thrown, so onPostExecute
			// can show the message on the main thread.
			try {
				MoveCallback callback = new MoveCallback();
				((FileTransfer) clipboard).pasteInto(new File(currentPath), callback);

				selectedFiles.clear();

				MediaScanner mediaScanner = MyApplication.getInstance().getAppComponent();
				for (File f : callback.sources) {
					mediaScanner.deleteFile(f);
				}
				// The media index is updated only after pasting ends, with one scan for all
				// destinations.
				String[] scannedPaths = mediaScanner.toPathArray(callback.destinations);
				mediaScanner.scanPaths(scannedPaths);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		public void onProgressUpdate(File... values) {
			// Only the first published file is shown, because each publish carries a single file.
			String fileName = values[0].getName();
			FileViewContainerFragment.LoadingListener listener = (FileViewContainerFragment.LoadingListener) loadingListener;
			listener.fragment.progressText.setText(fileName);
		}

		@Override
		public void onPostExecute(Exception e) {
			// Both end paths refresh the listing and hide the loading state; only completion
			// reports an error message.
			refresh();
			((FileViewContainerFragment.LoadingListener) loadingListener).onLoadingChanged(false);
			if (e != null) {
				GifDrawableEncoder.showLongMessage(activity, e.getMessage());
			}
		}

		@Override
		public void onCancelled() {
			refresh();
			((FileViewContainerFragment.LoadingListener) loadingListener).onLoadingChanged(false);
		}
	}

	public class CopyFilesTask extends MergeTask {
		public CopyFilesTask(List<File> files) {
			super(activity, files);
		}

		@Override
		public void onTaskFinished() {
			selectedFiles.clear();
			refresh();
		}
	}

	public class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			File f = (File) v.getTag();
			if (f.isDirectory()) {
				// A folder is first offered to openAdaptiveStream. Only when that declines does
				// the browser navigate into the folder, clearing any selection. navigationListener
				// must be a FileViewContainerFragment.SelectionListener for the cast below.
				boolean opened = VideoPlayerUtils.openAdaptiveStream(activity, f);
				if (!opened) {
					if (selectedFiles.size() > 0) {
						selectedFiles.clear();
						refresh();
					}
					String newPath = f.getAbsolutePath();
					((FileViewContainerFragment.SelectionListener) navigationListener).fragment.navigateTo(newPath);
				}
			} else {
				VideoPlayerUtils.openFile(activity, f);
			}
		}
	}

	public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(
				CompoundButton buttonView,
				boolean isChecked) {

			// The tag is the file set in onBindViewHolder.
			File f = (File) buttonView.getTag();
			if (isChecked) {
				selectedFiles.add(f);
			} else {
				selectedFiles.remove(f);
			}
		}
	}

	public static class HeaderViewHolder extends BaseViewHolder {
		public TextView headerText;

		public HeaderViewHolder(View rootView) {
			super(rootView);
			// The header layout's root view is itself the TextView.
			headerText = (TextView) rootView;
		}
	}

	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public View rootView;

		public BaseViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
		}
	}

	public static class AdViewHolder extends BaseViewHolder {
		public AdController adHelper;

		public AdViewHolder(View rootView) {
			super(rootView);
			adHelper = new NativeAdController((ViewGroup) rootView);
			// Each ad holder loads its ad once, when it is created, not on each bind.
			adHelper.load();
		}
	}

	public class FileViewHolder extends BaseViewHolder {
		public ImageView fileTypeImage;
		public TextView fileName;
		public TextView fileDate;
		public CheckBox markCheckBox;
		public ThumbnailLoader thumbnailLoader;
		public ThumbnailTask thumbnailTask;

		public FileViewHolder(View rootView, ThumbnailLoader thumbnailLoader) {
			super(rootView);
			this.thumbnailLoader = thumbnailLoader;
			fileTypeImage = rootView.findViewById(R.id.fileTypeImage);
			fileName = rootView.findViewById(R.id.fileName);
			fileDate = rootView.findViewById(R.id.fileDate);
			markCheckBox = rootView.findViewById(R.id.fileMarkCheckBox);
			// Listeners are attached once per holder and find the current file through the view
			// tags.
			this.rootView.setOnClickListener(new ItemClickListener());
			markCheckBox.setOnCheckedChangeListener(new CheckedChangeListener());
		}

		public final void loadThumbnail(File file, Drawable defaultDrawable) {
			// A cached drawable is shown at once, and no task starts.
			Drawable bitmap = (Drawable) lifecycleOwner.get(file);
			boolean taskFinished = true;
			if (bitmap == null) {
				// With no earlier task, taskFinished stays true and nothing is cancelled.
				if (thumbnailTask != null) {
					if (thumbnailTask.finished || thumbnailTask.isCancelled()) {
						taskFinished = true;
					} else {
						taskFinished = false;
					}
				}
				// cancel a load that is still running for this row
				if (!taskFinished) {
					if (thumbnailTask != null) {
						thumbnailTask.cancel(true);
						thumbnailTask = null;
					}
				}

				// The fallback shows until the new task completes; the task is handed
				// fileTypeImage and the fallback too.
				bitmap = defaultDrawable;
				thumbnailTask = new ThumbnailTask(file, fileTypeImage, thumbnailLoader, defaultDrawable);
				// Runs on the shared background executor rather than the AsyncTask default.
				thumbnailTask.executeOnExecutor(AppExecutors.background, new Void[0]);
			}
			fileTypeImage.setImageDrawable(bitmap);
		}
	}

	public class SnackbarHolder {
		public Snackbar snackbar;
		public final FileListAdapter outer = FileListAdapter.this;

		// gives UndoCallback access to the owning adapter
		FileListAdapter getAdapter() {
			return FileListAdapter.this;
		}
	}

	/**
	 * Empty marker type. ItemClickListener casts the instance to
	 * FileViewContainerFragment.SelectionListener, so callers must pass one.
	 */
	public interface NavigationListener {}

}
