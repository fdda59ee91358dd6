/*
 * Lists the stored downloads, sorted by name, in a RecyclerView that may interleave native ad
 * rows. The downloads list is read from the download DAO once, and the ItemList built by
 * createRows maps each adapter position either to an ad or to a DownloadItem. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all follow that mapping, with view type 1 for ads and 0
 * for downloads. DownloadViewHolder.bindDownload turns a DownloadItem's status, sizes, speed and
 * error code into the row's texts, visibilities and progress ring. A per-row popup menu sends
 * pause, resume, restart or remove requests by download id, and an AdManager listener rebuilds the
 * rows once ads are ready.
 */
package app.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ads.NativeAdController;
import ads.AdsListener;
import adunit.AdController;
import ads.AdManager;
import app.db.DaoProvider;
import app.tutorial.DownloadErrorMessages;
import app.tutorial.DownloadStatusStrings;
import app.util.GlUtils;
import app.util.ResourceUtils;
import app.util2.MediaHelpers;
import ads.util.AdsUtils;
import androidx.core.content.ContextCompat;
import model.DownloadItem;
import app.items.basic.AppComponents;
import app.items.ItemList;
import app.items.ItemSource;
import valnonix.apps.vd.R;
import playlist.PlaylistDao;
import request.DownloadRequest;
import ui.popup.MenuPopup;
import units.ByteUnit;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Position map over downloads that also decides which positions are ad rows. createRows
	 * replaces it when ads become ready.
	 */
	public ItemList rows;

	public List<DownloadItem> downloads;
	/**
	 * Download holders keyed by download id, and ad holders seen at bind time. Both are emptied
	 * before a full rebind.
	 */
	public Map<Long, DownloadViewHolder> holdersById = new HashMap<>(8);
	public Set<AdViewHolder> adHolders = new HashSet<>(4);
	public DownloadsChangedListener listener;

	/**
	 * Order matters here. Downloads must be loaded and sorted before createRows, whose source
	 * reads this list, and the listener must be assigned before it is passed to AdManager.
	 */
	public DownloadAdapter() {
		this.downloads = DaoProvider.getDownloadDao().getAll();
		Collections.sort(this.downloads, new DownloadNameComparator());
		this.listener = new DownloadsChangedListener();
		this.rows = this.createRows();
		AdManager.getInstance().addListener(listener);
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Ad positions report type 1 and every other position reports type 0; onCreateViewHolder
		// picks the layout from the same values.
		return rows.isAd(position) ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			Context context = parent.getContext();
			ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.download_vc_list_item_ad, parent, false);
			return new AdViewHolder(root);
		} else {
			Context context = parent.getContext();
			ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.download_vc_list_item, parent, false);
			return new DownloadViewHolder(root);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder0, int i) {
		// Only ad rows have a type other than 0. They need no per-position data, so binding just
		// records the holder.
		if (holder0.getItemViewType() != 0) {
			adHolders.add((AdViewHolder) holder0);
		} else {
			DownloadViewHolder holder = (DownloadViewHolder) holder0;
			// Non-ad positions resolve through rows to a DownloadItem, so i is not an index into
			// downloads when ads are present.
			DownloadItem download = (DownloadItem) this.rows.getItem(i);
			holder.nameView.setText(download.name);
			holder.bindDownload(download);
			// DownloadActionsMenu reads this id tag to find the download when its popup opens or
			// an item is picked. The id is boxed to Long here and unboxed there.
			holder.moreActionsButton.setTag(download.id);
			holdersById.put(download.id, holder);
		}
	}

	/**
	 * True when there are no downloads while rows still reports at least one position.
	 */
	public boolean isEmptyState() {
		return this.downloads.isEmpty() && this.getItemCount() > 0;
	}

	public final ItemList createRows() {
		// The source reads the downloads field on every call, so rows follows whatever list is
		// current at the time of access.
		ItemSource source = new ItemSource() {
			@Override
			public Object getItem(int position) {
				return downloads.get(position);
			}

			@Override
			public int size() {
				return downloads.size();
			}
		};
		AdManager adManager = AdManager.getInstance();
		// With ads enabled, the row map comes from GlUtils.createRenderer with fixed arguments;
		// otherwise AppComponents wraps the source directly.
		return adManager.enabled ?
			GlUtils.createRenderer(2, 5, 7, 9, source) :
			new AppComponents(source);
	}

	public static class AdViewHolder extends BaseViewHolder {

		public AdController adView;

		public AdViewHolder(View root) {
			super(root);

			// Each ad holder creates its controller over the inflated root and starts loading at
			// creation. A later rebind only records the holder and does not load again.
			adView = new NativeAdController((ViewGroup) root);
			adView.load();
		}
	}

	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public View root;

		public BaseViewHolder(View root) {
			super(root);
			this.root = root;
		}
	}

	public static class DownloadViewHolder extends BaseViewHolder {

		public TextView nameView;
		public View statusOne;
		public View statusTwo;
		public TextView stateText;
		public View stateSeparator;
		public TextView etaText;
		public TextView downloadedText;
		public View downloadedSeparator;
		public TextView speedText;
		public ImageView speedArrow;
		public TextView errorText;
		public DonutProgress progressBar;
		public View moreActionsButton;

		public DownloadViewHolder(View download) {
			super(download);
			nameView = (TextView) download.findViewById(R.id.name);
			statusOne = download.findViewById(R.id.status1);
			statusTwo = download.findViewById(R.id.status2);
			stateText = (TextView) download.findViewById(R.id.state);
			stateSeparator = download.findViewById(R.id.stateSep);
			etaText = (TextView) download.findViewById(R.id.eta);
			downloadedText = (TextView) download.findViewById(R.id.downloaded);
			downloadedSeparator = download.findViewById(R.id.downloadedSep);
			speedText = (TextView) download.findViewById(R.id.speed);
			speedArrow = (ImageView) download.findViewById(R.id.speedArrow);
			errorText = (TextView) download.findViewById(R.id.error);
			progressBar = (DonutProgress) download.findViewById(R.id.progressBar);
			moreActionsButton = download.findViewById(R.id.moreActionsButton);
			// One popup menu per holder, anchored to the button. It finds its download through the
			// button's tag, so it stays valid when the holder is rebound.
			moreActionsButton.setOnClickListener(new DownloadActionsMenu(moreActionsButton));
		}

		/**
		 * The two values in progress go to ResourceUtils.percent. The ring's maximum is fixed at
		 * 100, so that result is read on a 0 to 100 scale.
		 */
		public final void updateProgress(int[] progress) {
			progressBar.setMax(100);
			progressBar.setProgress(ResourceUtils.percent(progress[0], progress[1], 1));
		}

		public void bindDownload(DownloadItem download) {
			boolean isActive = download.isActive();

			// Visibility of status views

			if (download.isFailed()) {
				// Failed downloads hide the line with sizes and speed.
				statusTwo.setVisibility(View.GONE);
			} else if (download.hasProgress() && download.errorCode == 1) {
				// A download that has progress and errorCode 1 also hides that line. This is the
				// same errorCode that turns a running state into the merging-files sub-status
				// below.
				statusTwo.setVisibility(View.GONE);
			} else {

				// speed text
				String speedStr = "";
				// Speed is only formatted for active downloads. Otherwise speedStr stays empty and
				// the arrow is hidden further down.
				if (isActive) {
					String secondUnit = ResourceUtils.getString(R.string.secondSiUnit);
					// This is integer division, so the quotient is at least 1 only once speed
					// reaches one MEGA_BYTE factor. At or above that, one decimal is printed, e.g.
					// 1.5 factors prints 1.5. Below it, whole KILO_BYTE units are printed,
					// truncated.
					if (download.speed / ByteUnit.MEGA_BYTE.factor > 0) {
						speedStr = String.format("%.1f %s/%s", (double) download.speed / ByteUnit.MEGA_BYTE.factor,
							ByteUnit.MEGA_BYTE.unit, secondUnit);
					} else {
						speedStr = String.format("%d %s/%s", download.speed / ByteUnit.KILO_BYTE.factor,
							ByteUnit.KILO_BYTE.unit, secondUnit);
					}
				}

				statusTwo.setVisibility(View.VISIBLE);

				// downloaded size text
				String downloadedStr;
				PlaylistDao playlistDao = DaoProvider.getPlaylistDao();
				// Segmented downloads show parts rather than bytes. getPartCounts gives done then
				// total, e.g. {3, 10} becomes 3/10 followed by the files string.
				if (playlistDao.hasSegments(download.id)) {
					long[] partCounts = playlistDao.getPartCounts(download.id);
					long downloadedCount = partCounts[0], totalCount = partCounts[1];
					downloadedStr = String.format(Locale.getDefault(), "%d/%d %s", downloadedCount, totalCount,
						ResourceUtils.getString(R.string.filesTxt));
				} else if (!download.hasTotalSize()) {
					// Without a known total, only the downloaded amount is shown, in the unit
					// chosen for that amount.
					downloadedStr = String.format("%s%s", MediaHelpers.formatSize(download.downloaded,
							MediaHelpers.unitFor(download.downloaded), true),
						MediaHelpers.unitFor(download.downloaded).unit);
				} else {
					// Both amounts use the unit chosen for the total size, so they share the
					// single unit suffix at the end.
					ByteUnit unit = MediaHelpers.unitFor(download.size);
					downloadedStr = String.format("%s / %s%s", MediaHelpers.formatSize(download.downloaded, unit, true),
						MediaHelpers.formatSize(download.size, unit, true),
						unit.unit);
				}
				downloadedText.setText(downloadedStr);
				// The separator after the size shows only when the download has progress.
				downloadedSeparator.setVisibility(download.hasProgress() ? View.VISIBLE : View.GONE);


				// speed text
				speedText.setText(speedStr);
				// The arrow follows the speed text and is hidden whenever no speed was formatted.
				speedArrow.setVisibility(speedStr.isEmpty() ? View.GONE : View.VISIBLE);
				speedArrow.setImageResource(R.drawable.ic_arrow_download);
			}

			if (download.isFailed()) {
				statusOne.setVisibility(View.GONE);
			} else {
				// ETA and its separator show only for active downloads with a known total size.
				boolean showEta = isActive && download.hasTotalSize();

				statusOne.setVisibility(View.VISIBLE);

				// download state text
				String stateStr = DownloadStatusStrings.statusFailed;
				switch (download.status) {
					case 0:
						stateStr = DownloadStatusStrings.statusPending;
						break;
					case 1:
						// A running download with errorCode 1 is shown as merging files instead of
						// running.
						if (download.errorCode != 1) {
							stateStr = DownloadStatusStrings.statusRunning;
						} else {
							stateStr = DownloadStatusStrings.subStatusMergingFiles;
						}
						break;
					case 2:
						stateStr = DownloadStatusStrings.statusPaused;
						break;
					case 4:
						break;
					case 3:
						stateStr = DownloadStatusStrings.statusSuccessful;
						break;
				}
				stateText.setText(stateStr);
				stateSeparator.setVisibility(showEta ? View.VISIBLE : View.GONE);

				// ETA text
				etaText.setVisibility(showEta ? View.VISIBLE : View.GONE);
				String etaStr;
				// Needs a known total and a positive speed. For example, 3,725,000 left at speed
				// 1,000 gives 3725 seconds, printed as 01:02:05. Hours are not wrapped, so 100
				// hours prints as 100.
				if (isActive && download.speed > 0 && download.hasTotalSize()) {
					long totalSize = download.size;
					long downloaded = download.downloaded;
					long speed = download.speed;
					long secsToCompletion = speed > 0 ? (totalSize - downloaded) / speed : 0;
					etaStr = String.format("%02d:%02d:%02d", secsToCompletion / 3600, (secsToCompletion % 3600) / 60, (secsToCompletion % 60));
				} else {
					// The infinity sign stands in when no finite ETA can be computed; it is
					// visible only when showEta is true.
					etaStr = "\u221E";
				}
				etaText.setText(etaStr);
			} //end download status

			// The message is built from the error code on every bind but is shown only for failed
			// downloads.
			String errorStr = DownloadStatusStrings.statusFailed;
			String errorMessage = ResourceUtils.getString(R.string.downloadErrorMsgPrefix,
				DownloadErrorMessages.getErrorMessage(download.errorCode));
			if (download.isFailed()) {
				errorText.setVisibility(View.VISIBLE);
				errorStr = errorMessage;
				errorText.setText(errorStr);
			} else {
				errorText.setVisibility(View.GONE);
			}

			// progress bar stroke color
			int progressBarColor = R.color.progress_paused;
			// Ring colour by status: 0 and 2 paused, 1 running, 3 finished, 4 error, and anything
			// else the default colour.
			switch (download.status) {
				case 0:
					progressBarColor = R.color.progress_paused;
					break;
				case 1:
					progressBarColor = R.color.progress_running;
					break;
				case 2:
					progressBarColor = R.color.progress_paused;
					break;
				case 4:
					progressBarColor = R.color.progress_error;
					break;
				case 3:
					progressBarColor = R.color.progress_finished;
					break;
				default:
					progressBarColor = R.color.progress_default;
					break;
			}

			// progress
			if (download.hasTotalSize() || download.auxProgress != -1 || DaoProvider.getPlaylistDao().hasSegments(download.id)) {
				// A range is resolved only when some measure of progress exists: a total size, an
				// auxProgress other than -1, or playlist segments. Otherwise the ring gets {0, 0}.
				updateProgress(AdsUtils.resolveRange(download));
			} else {
				updateProgress(new int[]{0, 0});
			}

			// The colour resource is resolved against the ring's own context before it becomes the
			// stroke colour.
			int progressBarColorResolved = ContextCompat.getColor(progressBar.getContext(), progressBarColor);

			progressBar.setFinishedStrokeColor(progressBarColorResolved);

		}
	}

	public class DownloadsChangedListener implements AdsListener {
		@Override
		public void onAdsReady() {
			// The row map is rebuilt so ad positions can change. Every cached holder is dropped
			// because positions may now point at other rows, then everything rebinds.
			rows = createRows();
			holdersById.clear();
			adHolders.clear();
			notifyDataSetChanged();
		}
	}

	public static class DownloadActionsMenu extends MenuPopup implements View.OnClickListener {

		public View anchor;

		public DownloadActionsMenu(View anchor) {
			super(anchor);
			this.anchor = anchor;
		}

		@Override
		public int[] getItemIds() {
			// Ids of the four entries that onItemSelected handles.
			return new int[] {
				R.id.pauseButton,
				R.id.resumeButton,
				R.id.restartButton,
				R.id.removeButton
			};
		}

		@Override
		public int getLayoutRes() {
			return R.layout.download_vc_list_item_more_actions_menu;
		}

		@Override
		public void onPopupShowing(View menu) {
			// Each entry looks the download up again by the anchor's tag. If the download no
			// longer exists, pause, resume and restart are all hidden. Restart appears only for
			// failed downloads, and the remove entry's visibility is left unchanged.
			View pouse = menu.findViewById(R.id.pauseButton);
			DownloadItem download = getDownload(anchor.getTag());
			pouse.setVisibility(download != null && download.canPause() ? View.VISIBLE : View.GONE);

			View resume = menu.findViewById(R.id.resumeButton);
			download = getDownload(anchor.getTag());
			resume.setVisibility(download != null && download.canResume() ? View.VISIBLE : View.GONE);

			View restart = menu.findViewById(R.id.restartButton);
			download = getDownload(anchor.getTag());
			restart.setVisibility(download != null && download.isFailed() ? View.VISIBLE : View.GONE);
		}

		@Override
		public boolean onItemSelected(int id) {
			// Each action re-fetches the download and sends a request carrying its id. The
			// selection counts as handled even when the download is gone, and only ids outside the
			// four return false.
			DownloadItem download = null;
			switch (id) {
				case R.id.pauseButton:
					download = getDownload(anchor.getTag());
					if (download != null) {
						DownloadRequest request = new DownloadRequest();
						request.send(request.build("DOWNLOAD_PAUSE_REQ", download.id));
					}
					return true;
				case R.id.resumeButton:
					download = getDownload(anchor.getTag());
					if (download != null) {
						DownloadRequest request = new DownloadRequest();
						request.send(request.build("DOWNLOAD_RESUME_REQ", download.id));
					}

					return true;
				case R.id.restartButton:
					download = getDownload(anchor.getTag());
					if (download != null) {
						DownloadRequest request = new DownloadRequest();
						request.send(request.build("DOWNLOAD_RESTART_REQ", download.id));
					}

					return true;
				case R.id.removeButton:
					download = getDownload(anchor.getTag());
					if (download != null) {
						DownloadRequest request = new DownloadRequest();
						request.send(request.build("DOWNLOAD_REMOVE_REQ", download.id));

					}
					return true;
			}
			return false;
		}

		/**
		 * The tag must be the Long id set in onBindViewHolder, or the cast fails; a null tag
		 * throws on unboxing. Returns null when the DAO no longer has that id.
		 */
		public final DownloadItem getDownload(Object id) {
			long idLong = (Long) id;
			if (DaoProvider.getDownloadDao().hasItem(idLong)) {
				return DaoProvider.getDownloadDao().getItem(idLong);
			}
			return null;
		}

		@Override
		public void onClick(View view) {
			// Tapping the more-actions button opens the popup.
			this.show();
		}
	}

	/**
	 * Orders downloads by name with String.compareTo, which is case-sensitive, so "Zeta" sorts
	 * before "alpha".
	 */
	public static class DownloadNameComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			DownloadItem d1, d2;
			d1 = (DownloadItem) o1;
			d2 = (DownloadItem) o2;
			return d1.name.compareTo(d2.name);
		}
	}
}
