/*
 * One class stands in for many single-method callbacks. Each constructor stores the object the
 * callback acts on in target and records a kind number. Each interface method casts target to the
 * type it needs and forwards to it or changes its state. Only matches reads kind. Every other
 * method assumes the instance came from the matching constructor, so calling one on an instance
 * built for another target fails the cast with ClassCastException. Several methods change the
 * target's own state (a selector's list, a decoder's free-buffer pool, a tracker's counters)
 * before handing results on.
 */
package app.runner;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ads.AdManager;
import app.autocomplete.BookmarkPanel;
import app.download2.DownloadItem;
import app.download3.StreamSelector;
import app.download3.TrackSelector;
import app.hls.MediaTrack;
import app.hls.TrackLabelFormatter;
import app.loader.Concatenator;
import app.loader.PatchBuilder;
import app.manifest.RequestLoader;
import app.media.MediaStreamInfo;
import app.download.dialog.DownloadDialogs;
import app.pinlock.RecoveryCallback;
import app.tutorial.UnsupportedSiteDetector;
import app.toast.Toasts;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import app.concurrent.AppExecutors;
import decoder.BaseDecoder;
import app.common.Filter2;
import org.mp4parser.muxer.Track;
import media.FileEntry;
import media.extractor2.BinarySearchSeeker;
import media.extractor2.SeekableStream;
import ranking.RankingRules;
import playback.PlaybackEngine;
import playback.PlayerSession;
import playback.StreamsCallback;
import resolver.HostResolver;
import ui.filepicker.FileSelectListener;

import java.io.File;
import java.util.List;

import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsForFiltersActivity;
import valnonix.apps.vd.activity.PinEnterActivity;

public final class CallbackDispatcher implements PlayerSession.Callback,
        BinarySearchSeeker.TimeMapper, RankingRules.RankingRule, DecoderOutputBuffer.Owner,
        Preference.OnPreferenceClickListener, Filter2, Concatenator.TrackReader.TrackSwitchListener,
        PatchBuilder.ProgressListener, RecoveryCallback,
        DownloadDialogs.M3u8ResultCallback, DownloadDialogs.DashResultCallback,
        UnsupportedSiteDetector.NotSupportedCallback, FileSelectListener, HostResolver.ActiveCheck,
        app.sync.SyncController.Callback {

    /**
     * Set once by each constructor. matches uses 8 for the track-label check and sends any other
     * value to the sound-track test.
     */
    public final int kind;
    /**
     * The object every callback casts and acts on. It is fixed at construction.
     */
    public final Object target;
    /**
     * Kind 13 (the ad SDK's init-complete callback): the ad manager that TaskRunnable type 7
     * preloads and notifies; the same object as target.
     */
    public AdManager adsManager;

    /**
     * Adds the picked stream, if not null, to the selector's list, then passes the whole list and
     * the selector's download item to the listener, which must also be a StreamsCallback. Unlike
     * onSelected, this does not filter duplicates, so picking the same stream twice lists it
     * twice. A null pick still notifies the listener with the list as it stands.
     */
    @Override
    public void onPicked(MediaStreamInfo stream) {
        StreamSelector selector = (StreamSelector) target;
        if (stream != null) {
            selector.selected.add(stream);
        }
        StreamSelector.Listener listener = selector.listener;
        DownloadItem item = selector.downloadItem;
        List<MediaStreamInfo> selected = selector.selected;
        ((StreamsCallback) listener).onStreamsReady(item, selected);
    }

    /**
     * Opens the filters screen from the ad-block settings fragment and returns true to report the
     * click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Fragment fragment = (AdBlockSettingsActivity.SettingsFragment) target;
        Context activity = fragment.getActivity();
        activity.startActivity(new Intent(activity, AdBlockSettingsForFiltersActivity.class));
        return true;
    }

    @Override
    public boolean matches(Object item) {
        // Kind 8 asks the label formatter whether the track is primary. Any other kind treats item
        // as an mp4parser Track and accepts it only when its handler type is "soun", the MP4 sound
        // handler.
        switch (kind) {
            case 8:
                return TrackLabelFormatter.isPrimary((TrackLabelFormatter) target, (MediaTrack) item);
            default:
                {
                    Track track = (Track) item;
                    return track.getHandler().equals("soun");
                }
        }
    }

    /**
     * Clears the buffer and returns it to the decoder's free pool, so a later request gets it back
     * without stale data.
     */
    @Override
    public void releaseOutputBuffer(DecoderOutputBuffer outputBuffer) {
        BaseDecoder decoder = (BaseDecoder) target;
        BaseDecoder.OutputBuffer buffer = (BaseDecoder.OutputBuffer) outputBuffer;
        buffer.clear();
        decoder.freeOutputBuffers.add(buffer);
    }

    /**
     * Codecs rank in order: 1 for those that support the stored format, 0 for those that do not,
     * and -1 last, so a caller that picks the highest score prefers a supporting codec.
     */
    @Override
    public int rank(Object item) {
        Format format = (Format) target;
        MediaCodecInfo codecInfo = (MediaCodecInfo) item;
        int score = -1;
        try {
            score = codecInfo.isFormatSupported(format) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            // a codec that cannot be queried keeps the score -1
        }
        return score;
    }

    /**
     * Runs the bookmark export on the shared background executor instead of the calling thread,
     * writing to the chosen file with the panel's activity and the panel itself.
     */
    @Override
    public void onFileSelected(File file) {
        BookmarkPanel.SyncClickListener listener = (BookmarkPanel.SyncClickListener) target;
        BookmarkPanel panel = listener.panel;
        new BookmarkPanel.BookmarkExportTask(panel.activity, panel, file).executeOnExecutor(AppExecutors.background, new Void[0]);
    }

    /**
     * Adds the track only if it is not already listed, so the list holds no duplicates. It then
     * notifies the callback with the source item and the full list even when track is null or
     * already present.
     */
    @Override
    public void onSelected(MediaTrack track) {
        TrackSelector selector = (TrackSelector) target;
        if (track != null && !selector.filteredTracks.contains(track)) {
            selector.filteredTracks.add(track);
        }
        TrackSelector.Listener listener = selector.callback;
        DownloadItem item = selector.source;
        List<MediaTrack> selected = selector.filteredTracks;
        ((TrackSelector.Callback) listener).onTracksReady(item, selected);
    }

    /**
     * Uses target as the Context for the toast.
     */
    @Override
    public void showMessage(int stringResId) {
        Context context = (Context) target;
        Toasts.create(context, stringResId).show();
    }

    @Override
    public void onBytes(long num) {
        PatchBuilder.ProgressTracker tracker = (PatchBuilder.ProgressTracker) target;
        // Progress counts only while step is 0 or less, and a negative step is reset to 0.
        if (tracker.step <= 0) {
            tracker.step = 0;
            // Capped at the first list's total. For example, done 90, total 100 and num 25 give 100.
            tracker.doneFirst = Math.min(tracker.doneFirst + num, tracker.totalFirst);
            tracker.report();
        }
    }

    /**
     * Kind 16. The context is read only by showMessage.
     */
    public CallbackDispatcher(Context target) {
        this.kind = 16;
        this.target = target;
    }

    public CallbackDispatcher(PlaybackEngine target) {
        this.kind = 2;
        this.target = target;
    }

    /**
     * Read by rank, which tests each candidate codec against this format.
     */
    public CallbackDispatcher(Format target) {
        this.kind = 5;
        this.target = target;
    }

    /**
     * Read by onTrackStart, which records each track as the concatenation reaches it.
     */
    public CallbackDispatcher(Concatenator.TrackUsage target) {
        this.kind = 9;
        this.target = target;
    }

    /**
     * Read by onBytes, which adds byte counts to the tracker's first total.
     */
    public CallbackDispatcher(PatchBuilder.ProgressTracker target) {
        this.kind = 11;
        this.target = target;
    }

    public CallbackDispatcher(PatchBuilder target) {
        this.kind = 10;
        this.target = target;
    }

    /**
     * Read by mapTime, which delegates seek-time mapping to the stream.
     */
    public CallbackDispatcher(SeekableStream target) {
        this.kind = 4;
        this.target = target;
    }

    /**
     * Read by releaseOutputBuffer, which puts used buffers back into this decoder's free pool.
     */
    public CallbackDispatcher(BaseDecoder target) {
        this.kind = 6;
        this.target = target;
    }

    public CallbackDispatcher(AdBlockSettingsActivity.SettingsFragment target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackDispatcher(PinEnterActivity target) {
        this.kind = 12;
        this.target = target;
    }

    public CallbackDispatcher(TrackSelector target) {
        this.kind = 14;
        this.target = target;
    }

    public CallbackDispatcher(StreamSelector target) {
        this.kind = 15;
        this.target = target;
    }

    public CallbackDispatcher(AdManager target) {
        this.kind = 13;
        this.target = target;
        this.adsManager = target;
    }

    public CallbackDispatcher(BookmarkPanel.SyncClickListener target) {
        this.kind = 17;
        this.target = target;
    }

    /**
     * Kind 8 is the only kind that matches handles with its own branch.
     */
    public CallbackDispatcher(TrackLabelFormatter target) {
        this.kind = 8;
        this.target = target;
    }

    public CallbackDispatcher(RequestLoader.ResolveTask target) {
        this.kind = 18;
        this.target = target;
    }

    /**
     * The resolver's activity check is answered entirely by the resolve task held in target.
     */
    @Override
    public boolean isActive() {
        return ((RequestLoader.ResolveTask) target).isActive();
    }

    /**
     * Lets the binary-search seeker translate a target time through the stream's own mapping.
     */
    @Override
    public long mapTime(long timeUs) {
        return ((SeekableStream) target).mapSeekTime(timeUs);
    }

    /**
     * Records each track on the usage object when the concatenator switches to it.
     */
    @Override
    public void onTrackStart(FileEntry track) {
        ((Concatenator.TrackUsage) target).addTrack(track);
    }
}
