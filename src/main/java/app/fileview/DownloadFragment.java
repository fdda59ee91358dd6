/*
 * Shows the stored downloads as a list with live progress, a status banner, a power-saving notice,
 * a free-space item and an add button. onCreateView builds the views and adapter; reload pulls
 * every download from the DAO, sorts it and resets the adapter, and EmptyViewObserver answers that
 * by switching between the list and the empty view. Between onStart and onStop, a self-reposting
 * ProgressUpdater rebinds the adapter's tracked rows and refreshes the banners, while
 * DownloadReceiver hears six download broadcasts and reloads after each. All of these inner
 * classes share the adapter, its holder maps and the handler, so onCreateView must run before
 * onStart.
 */
package app.fileview;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FreeSpaceItem;
import app.db.DaoProvider;
import app.download.dialog.DownloadDialogs;
import app.lists.DownloadAdapter;
import app.runner.ActionRunnable;
import app.tutorial.DownloadInterfaceUtils;
import app.ui.DividerDrawableBuilder;
import app.ui.listeners.PlayerClickListener;
import app.ui.listeners.TrackSelectionClickListener;
import app.ui.listeners.VideoControlClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ads.DownloadInterfaceType;
import app.toast.Toasts;
import app.url.UrlUtils;
import model.DownloadItem;
import base.BaseFragment;
import messages.LayoutDialog;
import messages.MessageController;
import messages.StorageUtils;
import promo.PromoHelper;
import settings.AppSettings;
import request.DownloadRequest;
import ads.AdManager;
import decoration.DividerDecoration;
import app.drawable.DividerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public class DownloadFragment extends BaseFragment {
    public RecyclerView downloadList;
    public DownloadAdapter adapter;
    public View emptyView;
    public MessageController messageView;
    public MessageController errorView;
    public FreeSpaceItem adBanner;
    public FloatingActionButton addButton;
    public Animation fabAnimation;
    /**
     * Fixed once in the constructor: 1000 ms on devices with total RAM at or below the threshold,
     * otherwise 100 ms, so a 3 GB device refreshes about ten times a second.
     */
    public final long refreshIntervalMs;
    /**
     * onStop passes refreshTask to removeCallbacks on this same instance, so the loop must always
     * be posted through this handler.
     */
    public Handler handler = new Handler(PromoHelper.ensureLooper());
    public Runnable refreshTask = new ProgressUpdater();
    /**
     * This single receiver is registered once for each of the six filters below, one action per
     * filter.
     */
    public BroadcastReceiver downloadReceiver = new DownloadReceiver();
    public IntentFilter startFilter = new IntentFilter("DOWNLOAD_START_RESP");
    public IntentFilter restartFilter = new IntentFilter("DOWNLOAD_RESTART_RESP");
    public IntentFilter removeFilter = new IntentFilter("DOWNLOAD_REMOVE_RESP");
    public IntentFilter pauseFilter = new IntentFilter("DOWNLOAD_PAUSE_RESP");
    public IntentFilter resumeFilter = new IntentFilter("DOWNLOAD_RESUME_RESP");
    public IntentFilter finishedFilter = new IntentFilter("DOWNLOAD_FINISHED_IND");
    public View rootView;

    public DownloadFragment() {
        // Uses the application context because a fragment has no context of its own while it is
        // being constructed.
        Context context = MyApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        context.getResources();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Refresh less often on devices with 1 GB of RAM or less
        this.refreshIntervalMs = memoryInfo.totalMem <= 1073741824L ? 1000L : 100L;
    }

    @Override
    public View getView() {
        // Returns null until onCreateView has run.
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_vc, container, false);
        adapter = new DownloadAdapter();
        // The observer only overrides onChanged, so the list and the empty view change visibility
        // only on a full notifyDataSetChanged, as in reload. Until then both keep the visibility
        // set in the layout.
        adapter.registerAdapterDataObserver(new EmptyViewObserver());
        downloadList = rootView.findViewById(R.id.downloadList);
        downloadList.setAdapter(adapter);
        downloadList.setLayoutManager(new LinearLayoutManager(activity));
        downloadList.addItemDecoration(new DividerDecoration(DividerFactory.create(new DividerDrawableBuilder(activity), R.dimen.downloadVcItemDividerStart, R.dimen.downloadVcItemDividerEnd), true));
        emptyView = rootView.findViewById(R.id.downloadEmptyView);
        messageView = new PowerSavingMessageView((FrameLayout) rootView.findViewById(R.id.messageContainer));
        errorView = new ErrorMessageView((FrameLayout) rootView.findViewById(R.id.errorMessageContainer));
        adBanner = new FreeSpaceItem(rootView);
        addButton = rootView.findViewById(R.id.downloadAddButton);
        addButton.setOnClickListener(new AddClickListener());
        fabAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_fab_from_bottom_appear);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This stops the self-reposting refresh loop that onStart starts, so there are no ticks
        // while stopped.
        handler.removeCallbacks(refreshTask);
        // One unregister call removes every filter registered for this receiver, which covers all
        // six registrations made in onStart.
        activity.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so that changes made while the fragment was paused, such as the
        // battery optimization exemption, show up at once.
        adBanner.updateSpaceView();
        messageView.updateMessage();
        addButton.startAnimation(fabAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad view the adapter still holds is destroyed. The adapter's listener is then
        // removed from the AdManager singleton so it no longer references this adapter.
        for (DownloadAdapter.AdViewHolder holder : adapter.adHolders) {
            holder.adView.destroy();
        }
        AdManager.getInstance().listeners.remove(adapter.listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the refresh loop; each tick reposts itself, and onStop cancels it.
        handler.post(refreshTask);
        activity.registerReceiver(downloadReceiver, startFilter);
        activity.registerReceiver(downloadReceiver, restartFilter);
        activity.registerReceiver(downloadReceiver, removeFilter);
        activity.registerReceiver(downloadReceiver, pauseFilter);
        activity.registerReceiver(downloadReceiver, resumeFilter);
        activity.registerReceiver(downloadReceiver, finishedFilter);
        // Because the delay is zero, the action is queued as a later message on that looper
        // instead of running inside onStart.
        new Handler(PromoHelper.ensureLooper()).postDelayed(new ActionRunnable(this), 0L);
        getHostActivity().setTitle(R.string.downloadViewContainerTitle);
    }

    public final void reload() {
        // The list is replaced as a whole and sorted by name, and both holder maps are cleared
        // before the data change. ProgressUpdater iterates holdersById, so its ticks never bind
        // into holders that belonged to the previous list.
        List<DownloadItem> downloads = DaoProvider.getDownloadDao().getAll();
        Collections.sort(downloads, new DownloadAdapter.DownloadNameComparator());
        adapter.downloads = downloads;
        adapter.holdersById.clear();
        adapter.adHolders.clear();
        adapter.notifyDataSetChanged();
        errorView.updateMessage();
        adBanner.updateSpaceView();
    }

    public static class PowerSavingMessageView extends LayoutDialog {
        public Context context;
        public View.OnClickListener settingsClickListener = new VideoControlClickListener(this);

        public PowerSavingMessageView(FrameLayout container) {
            super(container);
            context = container.getContext();
        }

        @Override
        public void updateMessage() {
            // Shown only on API 23 or later, where isIgnoringBatteryOptimizations exists, while
            // the setting is on (it defaults to true) and the app is not exempt from battery
            // optimization. In every other case the message is hidden.
            if (Build.VERSION.SDK_INT >= 23 && AppSettings.store.getBoolean("showPowerSavingOnMsg", true) && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName())) {
                showMessage(R.string.powerSavingOnMsg, settingsClickListener);
            } else {
                hide();
            }
        }
    }

    public static class ErrorMessageView extends LayoutDialog {
        public Context context;
        public View.OnClickListener batteryClickListener = new PlayerClickListener(this);
        public View.OnClickListener connectionClickListener = new TrackSelectionClickListener(this);
        public View.OnClickListener lostConnectionClickListener = new VideoControlClickListener(this);

        public ErrorMessageView(FrameLayout container) {
            super(container);
            context = container.getContext();
        }

        @Override
        public void updateMessage() {
            new DownloadRequest();
            List<DownloadItem> downloadList = DaoProvider.getDownloadDao().getAll();
            if (StorageUtils.isStorageNotMounted()) {
                showMessage(R.string.storageNotMountedMsg, new VideoControlClickListener(this));
                return;
            }

            // This check and the next two need at least one active download. With an empty or
            // fully idle list, only the storage check and the battery check can show anything.
            boolean noConnection = !DownloadInterfaceUtils.isLegacyDownloadAvailable() && this.hasInProgressDownload(downloadList);
            if (noConnection) {
                showActionMessage(R.string.noConnectionMsg, connectionClickListener);
                return;
            }

            // This fires only when isDownloadAvailable is false. The next check requires it to be
            // true, so the two never apply together.
            boolean noDownloadService = !DownloadInterfaceUtils.isDownloadAvailable() && this.hasInProgressDownload(downloadList);
            if (noDownloadService) {
                showActionMessage(R.string.noDownloadConnectionMsg, batteryClickListener);
                return;
            }

            // The setting defaults to true. When it is switched off, active downloads with an
            // available interface fall through to the battery check.
            boolean connectionLost = AppSettings.store.getBoolean("showDownloadsWithConnectionLostMsg", true) && DownloadInterfaceUtils.isDownloadAvailable() && this.hasInProgressDownload(downloadList);
            if (connectionLost) {
                showMessage(R.string.downloadsWithConnectionLostMsg, lostConnectionClickListener);
                return;
            }

            // Status 2005 marks a download stopped because of low battery
            boolean batteryLow = false;
            for (DownloadItem item : downloadList) {
                if (item.isFailed() && item.errorCode == 2005) {
                    batteryLow = true;
                    break;
                }
            }

            if (batteryLow) {
                showActionMessage(R.string.batteryLowMsg, batteryClickListener);
            } else {
                hide();
            }
        }

        /**
         * Returns at the first active item, and returns false for an empty list.
         */
        public final boolean hasInProgressDownload(List<DownloadItem> items) {
            for (DownloadItem item : items) {
                if (item.isActive()) {
                    return true;
                }
            }
            return false;
        }
    }

    public class AddClickListener implements View.OnClickListener {
        public AddClickListener() {
        }

        @Override
        public void onClick(View v) {
            ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
            
            String pastedURL = null;
            // Only the first clip item is read. getText gives null for non-text clips, and those,
            // like text that fails isUrl, lead to the empty-request dialog.
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() != 0) {
                CharSequence clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText();
                if (clipboardText != null) {
                    String text = clipboardText.toString();
                    if (UrlUtils.isUrl(text)) {
                        pastedURL = text;
                    }
                }
            }
            
            // Either way the same add dialog opens; a URL from the clipboard only pre-fills the
            // request.
            if (pastedURL != null) {
                DownloadDialogs.createDefaultAddDownloadDialog(getHostActivity(), new HttpRequest(pastedURL)).show();
            } else {
                DownloadDialogs.createDefaultAddDownloadDialog(getHostActivity(), new HttpRequest()).show();
            }
        }
    }

    public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
        public EmptyViewObserver() {
        }

        @Override
        public void onChanged() {
            // Example: with 3 items and no empty state, the list shows and the empty view is gone.
            // With 0 items, the list is gone and the empty view shows. When isEmptyState is true,
            // both are visible.
            downloadList.setVisibility(adapter.getItemCount() > 0 || adapter.isEmptyState() ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(adapter.getItemCount() == 0 || adapter.isEmptyState() ? View.VISIBLE : View.GONE);
        }
    }

    public class ProgressUpdater implements Runnable {
        public ProgressUpdater() {
        }

        @Override
        public void run() {
            // The next tick is queued before the work, so the period is measured from the start of
            // each tick rather than from its end.
            handler.postDelayed(refreshTask, refreshIntervalMs);

            for (Map.Entry<Long, DownloadAdapter.DownloadViewHolder> entry : adapter.holdersById.entrySet()) {
                // The hasItem check skips holders whose download has left the DAO since the
                // last reload, so getItem is only called for ids that exist.
                if (DaoProvider.getDownloadDao().hasItem(entry.getKey().longValue())) {
                    DownloadItem download = DaoProvider.getDownloadDao().getItem(entry.getKey().longValue());
                    // Only rows already tracked in holdersById are rebound. Downloads that are
                    // added or removed show up only after the next reload.
                    entry.getValue().bindDownload(download);
                }
            }

            errorView.updateMessage();
            adBanner.updateSpaceView();
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {
        public final String tag = DownloadReceiver.class.getSimpleName();

        public DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // When the action parses to 6 with status 3, a toast says pause is not supported.
                // Otherwise, an action of 8 with status 2 shows the resume-failed toast.
                boolean resume = DownloadInterfaceType.parseAction(intent.getAction()) == 6;
                if (resume && DownloadInterfaceType.parseResponseStatus(intent.getExtras().getString("RESPONSE_STATUS_PARAM")) == 3) {
                    Toasts.show(context, R.string.downloadPauseNotSupported);
                } else {
                    resume = DownloadInterfaceType.parseAction(intent.getAction()) == 8;
                    if (resume && DownloadInterfaceType.parseResponseStatus(intent.getExtras().getString("RESPONSE_STATUS_PARAM")) == 2) {
                        Toasts.show(context, R.string.downloadResumeFailed);
                    }
                }

                // Every received broadcast ends in a full reload, whether or not a toast was
                // shown.
                reload();
            } catch (Exception e) {
                String action = intent.getAction();
            }

        }
    }
}
