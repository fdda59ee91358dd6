/*
 * One adapter object implements many single-method callback interfaces and forwards each callback
 * to the target given at construction, casting target to the class that callback expects. Which
 * constructor was used decides which callbacks can run without a ClassCastException; nothing
 * records or checks that kind. The track path is the most involved. onSelected narrows a
 * TrackSelector's tracks and then either opens another choice dialog or hands the collected list
 * to the selector's callback. Its onTracksReady expects to wrap a DownloadMenuController and
 * starts a LoadTask on the background executor.
 */
package app.runner;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.adblock.AdBlockStats;
import app.adblock.WhitelistHolder;
import adblock.MinerBlockStats;
import app.adblock.subscription.SubscriptionUpdater;
import app.core.AppContext;
import app.concurrent.AppExecutors;
import core.CodecMatcher;
import display.ShowCallback;
import app.download2.DownloadItem;
import app.download2.DownloadMenuController;
import app.filebrowser.FileListAdapter2;
import app.util.RuntimeUtils;
import app.util.ViewUtils;
import app.hls.MediaTrack;
import hls.TrackFilters;
import app.hls.TrackLabelFormatter;
import app.loader.Concatenator;
import app.loader.Concatenator.TrackUsage;
import app.loader.PatchBuilder;
import app.loader.PatchBuilder.ProgressTracker;
import app.download.dialog.DownloadDialogs;
import media.FileEntry;
import app.toast.Toasts;
import network.ConnectivityChecker;
import resolver.HostResolver;
import app.tutorial.UnsupportedSiteDetector;
import sort.SortOrder;
import app.files.FileDialogs;
import app.download3.TrackSelector;
import app.common.Filter2;
import playlist.MediaSource;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import subscription.MinerSubscriptionUpdater;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsForWhiteListActivity;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

// Forwards several kinds of callbacks to the object it was created with.
public final class CallbackAdapter implements Preference.OnPreferenceClickListener, WhitelistHolder, Filter2, Concatenator.TrackReader.TrackSwitchListener, PatchBuilder.ProgressListener, ShowCallback,
        TrackSelector.Callback, DownloadDialogs.M3u8ResultCallback, UnsupportedSiteDetector.NotSupportedCallback, FileDialogs.SortListener, HostResolver.ResultCallback {
    /**
     * Set once per instance; each callback method casts it to its own expected class.
     */
    public final Object target;

    public CallbackAdapter(FileListAdapter2 target) {
        this.target = target;
    }

    /**
     * @param target {@link app.loader.PatchBuilder.ProgressTracker}
     */
    public CallbackAdapter(ProgressTracker target) {
        this.target = target;
    }

    public CallbackAdapter(DownloadMenuController target) {
        this.target = target;
    }

    /**
     * @param target {@link Set}
     */
    public CallbackAdapter(Set target) {
        this.target = target;
    }

    public CallbackAdapter(ViewGroup target) {
        this.target = target;
    }

    public CallbackAdapter(TrackSelector target) {
        this.target = target;
    }

    public CallbackAdapter(TrackUsage target) {
        this.target = target;
    }

    public CallbackAdapter(AdBlockSettingsActivity.SettingsFragment target) {
        this.target = target;
    }


    public CallbackAdapter(AdBlockSettingsForWhiteListActivity.AddHostClickListener target) {
        this.target = target;
    }

    @Override
    public void show2() {
        ((ViewGroup)target).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelected(MediaTrack selected) {
        TrackSelector callerInstance = ((TrackSelector)target);
        // A null selection means no explicit pick, so nothing is added here and the preferred
        // tracks are computed below instead.
        if (selected != null) {
            callerInstance.filteredTracks.add(selected);
        }

        // Find the remaining tracks that still need a choice.
        List<MediaTrack> extraFiltered;
        if (selected != null) {
            String codecFilter = selected.codecs;
            // Without a non-empty codecs string there is nothing to match on, so the candidate
            // list is empty and the method goes straight to delivering the result.
            boolean hasCodecFilter = codecFilter != null && codecFilter.length() > 0;
            if (!hasCodecFilter) {
                extraFiltered = Collections.emptyList();
            } else {
                // Keeps only those tracks of the selector whose codecs match the chosen track's
                // codecs.
                extraFiltered = TrackFilters.filter(callerInstance.tracks, new CodecMatcher(selected.codecs));

                // With more than one match and a forced selection, the selected track is put first
                // in the list the dialog receives.
                if (extraFiltered.size() > 1 && selected.forced) {
                    extraFiltered.add(0, selected);
                }
            }
        } else {
            extraFiltered = TrackFilters.filterPreferred(callerInstance.tracks);
        }

        // Zero or one candidate needs no dialog. A single candidate is added automatically, so one
        // selected track plus one codec match gives filteredTracks of size two before delivery.
        if (extraFiltered.size() <= 1) {
            if (extraFiltered.size() == 1) {
                callerInstance.filteredTracks.add(extraFiltered.get(0));
            }

            ((CallbackAdapter) callerInstance.callback).onTracksReady(callerInstance.source, callerInstance.filteredTracks);
        } else {
            // Two or more candidates leave the choice to the selector's audio track dialog, and
            // nothing is delivered yet.
            callerInstance.showAudioTrackDialog(extraFiltered);
        }
    }

    @Override
    public void onBytes(final long second) {
        ProgressTracker tracker = ((ProgressTracker)target);
        // Bytes only count while step is zero or less, and step is reset to 0. doneSecond is
        // clamped to totalSecond: with doneSecond 90, totalSecond 100 and second 20, the result is
        // 100, not 110.
        if (tracker.step <= 0) {
            tracker.step = 0;
            tracker.doneSecond = Math.min(tracker.doneSecond + second, tracker.totalSecond);
            tracker.report();
        }
    }

    @Override
    public void onTracksReady(DownloadItem source, List selected)
    {
        DownloadMenuController controller = (DownloadMenuController) target;
        // Builds a LoadTask for the item and its chosen tracks and runs it on
        // AppExecutors.background with no parameters.
        controller.new LoadTask(source, selected).executeOnExecutor(AppExecutors.background, new Void[0]);
    }

    @Override
    public boolean matches(Object track) {
        // Delegates to TrackLabelFormatter.isPrimary; the item passed in must be a MediaTrack.
        return TrackLabelFormatter.isPrimary((TrackLabelFormatter)this.target, (MediaTrack)track);
    }

    @Override
    public void onTrackStart(FileEntry fileEntry) {
        ((TrackUsage)target).releaseTrack(fileEntry);
    }

    @Override
    public void onResult(HttpRequest request, MediaSource flags) {
        Set<String> pageUrls = (Set<String>)target;
        // Adds the request URL itself, then the names ViewUtils derives from that URL and the
        // flags; because the target is a Set, duplicates collapse.
        pageUrls.add(request.getUrl());
        pageUrls.addAll(ViewUtils.extractNames(request.getUrl(), flags));
    }

    @Override
    public void showMessage(int notSupportedMessageResId) {
        // Only casts the target; no message is shown.
        String message = (String)target;
    }

    @Override
    public void onSortOrderSelected(SortOrder sortOrder) {
        FileListAdapter2 adapter = (FileListAdapter2)target;
        // The chosen order is not passed along; the adapter is simply reloaded.
        adapter.reload();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Fragment fragment = (AdBlockSettingsActivity.SettingsFragment) target;
        Application application = AppContext.application;

        // Check if an internet connection is available before updating subscriptions.
        if (!new ConnectivityChecker(application).isConnected()) {
            // With no connection nothing is scheduled and only the failure toast is shown.
            Toasts.showLongToast(fragment.getActivity(), R.string.adBlockFilterListManualUpdateNoConnectionMsg);
        } else {
            // Each updater runs only if its own block setting is enabled, so either, both or
            // neither may start on RuntimeUtils' executor.
            if (new AdBlockStats().settings.isEnabled()) {
                new SubscriptionUpdater.UpdateSubscriptionsTask(null).executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
            }
            if (new MinerBlockStats().settings.isEnabled()) {
                new MinerSubscriptionUpdater.MinerUpdateSubscriptionsTask(null).executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
            }

            // This toast is shown whenever a connection exists, including when neither setting is
            // enabled and no task started.
            Toasts.show(fragment.getActivity(), R.string.adBlockFilterListManualUpdateScheduledUpdateMsg);
        }
        // Returning true reports the click as handled.
        return true;
    }
}
