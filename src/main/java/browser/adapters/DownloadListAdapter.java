/*
 * Lists the current tab's downloads below one header row that shows the page title and a readable
 * URL. The downloads are loaded once in the constructor from the tab manager's current tab and
 * sorted by DownloadComparator. Position 0 is the header and position n shows downloads[n - 1].
 * Tapping a download opens its option menu and closes the sheet. The header's clear button cancels
 * all of the tab's downloads, closes the sheet and shows a toast; both actions need listener to be
 * a PlayerSheet.DefaultSheetListener.
 */
package browser.adapters;

import android.view.LayoutInflater;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import app.autocomplete.PlayerSheet;
import app.browser.BrowserTabManager;
import app.browser.tab.SearchableTab;
import app.download2.DownloadItem;
import app.download2.DownloadMenuController;
import app.media2.FileExtensions;
import app.tutorial.UrlFileNames;
import app.url.UrlUtils;
import app.util.Strings;
import app.util2.MediaHelpers;
import app.toast.Toasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header uses view type 0, so only this value marks a download row.
     */
    private static final int ITEM_TYPE_DOWNLOAD = 1;


    public MasterActivity activity;
    public BrowserTabManager tabSource;
    public PlayerSheet.SheetListener listener;
    /**
     * This list is filled once by the constructor and not reloaded anywhere in this class.
     */
    public List<DownloadItem> downloads;


    public DownloadListAdapter(MasterActivity activity, BrowserTabManager tabSource, PlayerSheet.SheetListener listener) {
        this.activity = activity;
        this.tabSource = tabSource;
        this.listener = listener;
        this.downloads = loadDownloads();
    }


    @Override
    public int getItemCount() {
        // The extra row is the header, so it shows even when there are no downloads.
        return downloads.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : ITEM_TYPE_DOWNLOAD;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        boolean isDownload = holder.getItemViewType() == ITEM_TYPE_DOWNLOAD;

        if (isDownload) {
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;

            // Subtracts one to skip the header at position 0.
            DownloadItem download = downloads.get(position - 1);

            // Draw item
            downloadViewHolder.nameView.setText(download.title);
            downloadViewHolder.infoView.setText(downloadViewHolder.getDownloadInfo(download));

            // A thumbnail takes priority. Otherwise the icon is picked from the file category of
            // the URL's extension.
            Drawable thumbnail = download.thumbnail;
            if (thumbnail != null) {
                downloadViewHolder.typeIconView.setImageDrawable(thumbnail);
            } else {
                // The extension comes from the request URL; when it is empty, the icon category
                // lookup is skipped.
                String extension = UrlFileNames.getSafeExtensionFromUrl(download.request.getUrl());

                // This is the fallback icon for an empty extension and for any category other than
                // audio, video or image.
                int resId = R.drawable.ic_filetype_text_with_bg_on_surface;

                if (!extension.isEmpty()) {
                    switch (FileExtensions.categoryOf(extension)) {

                        case AUDIO:
                            resId = R.drawable.ic_filetype_audio_with_bg_on_surface;
                            break;

                        case VIDEO:
                            resId = R.drawable.ic_filetype_video_with_bg_on_surface;
                            break;

                        case IMAGE:
                            resId = R.drawable.ic_filetype_image_with_bg_on_surface;
                            break;
                    }
                }

                downloadViewHolder.typeIconView.setImageResource(resId);
            }

            // Bind listener and data to view
            downloadViewHolder.root.setTag(download);

        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // Draw item
            String pageTitle = this.tabSource.hasTabs() ? this.tabSource.getCurrentTab().getTitle() : "";
            // The title is used only when a tab exists. Example: title "News" gives "News - "
            // followed by the readable URL, and an empty title gives just the URL.
            String pageUrl = UrlUtils.toReadableUrl(this.tabSource.getCurrentUrl());
            String headerText = !pageTitle.isEmpty() ? Strings.concat(pageTitle, " - ", pageUrl) : pageUrl;

            headerViewHolder.titleView.setText(headerText);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than the download type is built as the header.
        boolean isDownload = viewType == ITEM_TYPE_DOWNLOAD;

        if (isDownload) {
            View downloadView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_vc_download_list_item, parent, false);
            return new DownloadViewHolder(downloadView);
        } else {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_vc_download_list_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
    }


    // ------------------------------------------------------------------------------------------ //
    // Private
    // ------------------------------------------------------------------------------------------ //

    public final List<DownloadItem> loadDownloads() {
        // With no current tab the list is empty. Collections.sort reorders, in place, whatever
        // list getDownloads returns.
        SearchableTab currentTab = this.tabSource.getCurrentTab();
        List<DownloadItem> downloadItems = (currentTab != null) ? currentTab.getDownloads() : new ArrayList<>();
        Collections.sort(downloadItems, new DownloadComparator());
        return downloadItems;
    }

    // ------------------------------------------------------------------------------------------ //
    // Listeners
    // ------------------------------------------------------------------------------------------ //

    public class DownloadViewHolder extends BaseViewHolder {

        public TextView nameView;
        public TextView infoView;
        public ImageView typeIconView;

        public DownloadViewHolder(@NonNull View view) {
            super(view);

            nameView = view.findViewById(R.id.downloadName);
            infoView = view.findViewById(R.id.downloadInfo);
            typeIconView = view.findViewById(R.id.downloadTypeIcon);

            // Tapping anywhere on a download row opens its options through DeleteDownloadListener.
            root.setOnClickListener(new DeleteDownloadListener());
        }


        /**
         * The first matching check wins, so streaming formats show their type instead of a size. A
         * plain file shows the size label and formatBytes output joined by a space, and shows an
         * unknown-size label when no size is known.
         */
        private String getDownloadInfo(DownloadItem download) {

            String info;

            if (download.isHlsMasterSource()) {
                info = activity.getString(R.string.browserViewContainerDownloadsM3U8MasterFile);
            } else if (download.isHlsMediaSource()) {
                info = activity.getString(R.string.browserViewContainerDownloadsM3U8MediaFile);
            } else if (download.isDashSource()) {
                info = activity.getString(R.string.browserViewContainerDownloadsMpegDashFile);
            } else if (download.isVimeoSource()) {
                info = activity.getString(R.string.browserViewContainerDownloadsVimeoFile);
            } else if (!download.hasKnownSize()) {
                info = activity.getString(R.string.browserViewContainerDownloadsUnknownSize);
            } else {
                String sizeString = activity.getString(R.string.browserViewContainerDownloadsSize);
                String formatSize = MediaHelpers.formatBytes(download.size);
                info = String.format("%s %s", sizeString, formatSize);
            }

            return info;
        }
    }

    public class DeleteDownloadListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            DownloadItem download = (DownloadItem) view.getTag();
            // The tag is the DownloadItem set in onBindViewHolder.
            new DownloadMenuController(activity).showDownloadOptions(download);

            PlayerSheet.DefaultSheetListener listener_ = (PlayerSheet.DefaultSheetListener) listener;
            // After the options menu opens, the owning sheet is closed.
            listener_.owner.sheet.cancel();
        }
    }


    public class HeaderViewHolder extends BaseViewHolder {

        public TextView titleView;

        public HeaderViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.headerTitle);

            ImageView btnClear = view.findViewById(R.id.downloadClearButton);
            // The clear button sits in the header layout and gets its own listener.
            btnClear.setOnClickListener(new ClearAllListener());
        }
    }


    public class ClearAllListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // With no current tab nothing is cancelled, but the sheet still closes and the toast
            // still shows.
            SearchableTab currentTab = tabSource.getCurrentTab();
            if (currentTab != null) {
                currentTab.cancelAll();
            }

            PlayerSheet.DefaultSheetListener listener_ = (PlayerSheet.DefaultSheetListener) listener;
            listener_.owner.sheet.cancel();

            Toasts.show(activity, R.string.browserViewContainerDownloadsListClearedMsg);
        }
    }


    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public BaseViewHolder(View view) {
            super(view);
            root = view;
        }
    }


    /**
     * Orders downloads by source type rank, lowest first. Within a rank, known sizes come before
     * unknown ones and larger known sizes come first; otherwise downloads are ordered by title.
     */
    public static class DownloadComparator implements Comparator<DownloadItem> {

        /**
         * Lower ranks sort first.
         */
        public final int getTypeRank(DownloadItem download) {
            final int DASH = 1;
            final int HLS_MASTER = 2;
            final int VIMEO = 3;
            final int SIMPLE = 4;
            final int HLS_MEDIA = 5;
            final int UNKNOWN = 6;

            // The order of these checks sets the rank when several flags hold. For example, a DASH
            // source with a known size still ranks 1.
            if (download.isDashSource()) {
                return DASH;
            } else if (download.isHlsMasterSource()) {
                return HLS_MASTER;
            } else if (download.isVimeoSource()) {
                return VIMEO;
            } else if (download.hasKnownSize()) {
                return SIMPLE;
            } else if (download.isHlsMediaSource()) {
                return HLS_MEDIA;
            } else {
                return UNKNOWN;
            }
        }

        @Override
        public int compare(DownloadItem thisItem, DownloadItem thatItem) {
            // Example: two plain downloads of 10 and 20 bytes both rank 4 with known sizes, so the
            // result is -Long.compare(10, 20) = 1 and the 20-byte file comes first.
            int rank1 = getTypeRank(thisItem);
            int rank2 = getTypeRank(thatItem);

            if (rank1 != rank2) {
                return rank1 - rank2;
                
            } else if (thisItem.hasKnownSize() != thatItem.hasKnownSize()) {
                // Only ranks 1 to 3 can mix known and unknown sizes, because rank 4 requires a
                // known size and ranks 5 and 6 have none.
                return thisItem.hasKnownSize() ? -1 : 1;

            } else if (thisItem.hasKnownSize() && thatItem.hasKnownSize()){
                // Reversed so that larger files come first
                return -Long.compare(thisItem.size, thatItem.size);

            } else {
                // Reached when both sizes are unknown. Title order is case-sensitive.
                return thisItem.title.compareTo(thatItem.title);
            }
        }
    }
}
