/*
 * Takes one download item from its menu to a DownloadHelper start call. showDownloadOptions is the
 * entry point, and startDownload chooses the next step by the runtime type of item.source. HLS
 * master and DASH sources are first loaded on the thread pool by ResolveTask or LoadTask, and
 * those tasks open quality dialogs back on the main thread. Every route ends in a DownloadHelper
 * call whose path comes from targetPath. The controller also serves as the TrackSelector callback
 * and the MediaLinkTarget listener, so picks made in those dialogs come back to onTracksReady and
 * onLinkPicked.
 */
package app.download2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.admob.NativeAdBinder;
import app.download.dialog.DownloadDialogs;
import app.download3.DownloadHelper;
import app.download3.TrackSelector;
import app.hls.MediaTrack;
import app.hls.TrackInfo;
import app.hls.TrackLabelFormatter;
import app.media.MediaEntry;
import app.media.MediaStreamInfo;
import app.media.ManifestParser;
import app.media2.FileUtils;
import app.tutorial.UrlFileNames;
import dash.ManifestRequest;
import image.transcode.GifDrawableEncoder;
import playlist.AdaptiveSource;
import playlist.MediaSource;
import resolver.HostResolver;
import settings.AppSettings;
import storage.DialogBuilder;
import storage.Dialogs;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;
import vimeo.MediaLink;
import vimeo.VimeoSource;
import vimeo.VimeoVideo;

/**
 * The download menu of one found or typed media item: the options dialog (download, change the
 * name), then the quality dialogs its kind needs, then the start request. HLS: video quality,
 * then audio track (TrackSelector). DASH: video quality, audio picked by bitrate. Vimeo: one of
 * its progressive links. Anything else downloads at once.
 */
public class DownloadMenuController implements TrackSelector.Callback, MediaLinkTarget.Listener {
    /**
     * 1: an item found on a page, which first gets the options dialog. 2: an item typed in the add
     * dialog, whose name and URL were already confirmed there.
     */
    public final int origin;
    /**
     * Used for dialogs, strings and toasts; the background tasks check isFinishing on it before
     * showing anything.
     */
    public final Activity activity;

    /**
     * Defaults origin to 1, the found-on-page path that opens the options dialog.
     */
    public DownloadMenuController(Activity activity) {
        this(activity, 1);
    }

    public DownloadMenuController(Activity activity, int origin) {
        this.activity = activity;
        this.origin = origin;
    }

    public void showDownloadOptions(final DownloadItem item) {
        // An origin-2 item had its name confirmed in the add dialog, so asking again is skipped.
        if (origin == 2) {
            startDownload(item);
            return;
        }
        CharSequence[] options = new CharSequence[]{
                activity.getString(R.string.downloadMenuDownload),
                activity.getString(R.string.downloadMenuChangeInfo)
        };
        DialogBuilder builder = new DialogBuilder(activity);
        Dialogs.applyTitle(builder, item.title, -1);
        Dialogs.applyIcon(builder, item.thumbnail);
        // which is the index into options: 0 downloads, and any other index opens the rename
        // dialog.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startDownload(item);
                } else {
                    showChangeInfoDialog(item);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Lets the user rename the file, then shows the options again.
     */
    public final void showChangeInfoDialog(final DownloadItem item) {
        DownloadDialogs.createChangeDownloadInfoDialog(activity, item.thumbnail, item.title, item.request,
                new DownloadDialogs.NameCallback() {
                    @Override
                    public void onNameChosen(String name) {
                        // An empty answer keeps the old title. The options are shown again either
                        // way, so cancelling a rename returns the user to the menu.
                        if (name.length() > 0) {
                            item.title = name;
                        }
                        showDownloadOptions(item);
                    }
                }).show();
    }

    /**
     * Picks the next step by the kind of source the item has.
     */
    public final void startDownload(DownloadItem item) {
        if (item.source instanceof AdaptiveSource) {
            // The master playlist must be checked over the network first. executeOnExecutor on the
            // shared pool lets several checks run side by side instead of queueing on the serial
            // default executor.
            new ResolveTask(item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (item.source instanceof MediaSource) {
            // A media playlist is its own single stream.
            List<MediaTrack> tracks = new ArrayList<>(1);
            // The playlist URL itself becomes the single track, so startM3u8Download gets the same
            // list shape as the HLS quality path.
            tracks.add(new MediaTrack(new TrackInfo(-1, item.title, null, null, item.request.getUrl()),
                    0, true, null, -1, -1, -1, null, null, null, null));
            DownloadHelper.startM3u8Download(activity, targetPath(item), item.request, tracks);
        } else if (item.source instanceof ManifestRequest) {
            // LoadTask fills this new empty list in the background, and the same list is later
            // handed to showDashQualityDialog.
            new LoadTask(item, new ArrayList<MediaEntry>()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (item.source instanceof VimeoVideo) {
            showLinkDialog(item, (VimeoVideo) item.source);
        } else {
            // Any other source is a plain file, downloaded with the item's request as it is.
            DownloadHelper.startDownload(activity, targetPath(item), item.request);
        }
    }

    /**
     * The item's file in the download directory, under a name no file has yet. An item without a
     * title is named from its URL.
     */
    public final String targetPath(DownloadItem item) {
        String name = item.title;
        // A null or empty title falls back to the name taken from the URL.
        if (name == null || name.length() == 0) {
            name = UrlFileNames.resolveFileName(item.request.getUrl());
        }
        // Called at each start point, so a title changed in the rename dialog is the one used.
        return FileUtils.uniqueFile(AppSettings.getDownloadDirectory(), name).getAbsolutePath();
    }

    /**
     * Video qualities of an HLS item, best first; a master playlist without video streams lists
     * its muxed ones.
     */
    public final void showHlsQualityDialog(final DownloadItem item) {
        // The selector gets this controller as its callback. Its tracks list is split below, and
        // filteredTracks gathers the picks.
        final TrackSelector selector = new TrackSelector(activity, item, this);
        List<MediaTrack> videoTracks = new ArrayList<>(selector.tracks.size());
        for (MediaTrack track : selector.tracks) {
            // Alternate tracks count as video. For example, three alternate tracks and one main
            // track give three video choices and one audio track.
            if (track.isAlternate()) {
                videoTracks.add(track);
            }
        }
        // With no alternate tracks, every non-main track is offered as a video choice instead.
        if (videoTracks.isEmpty()) {
            for (MediaTrack track : selector.tracks) {
                if (!track.isMain()) {
                    videoTracks.add(track);
                }
            }
        }
        final List<MediaTrack> audioTracks = new ArrayList<>(selector.tracks.size());
        for (MediaTrack track : selector.tracks) {
            if (track.isMain()) {
                audioTracks.add(track);
            }
        }
        // Reaching here means every track is main.
        if (videoTracks.isEmpty()) {
            // Audio only: the track choice is the whole choice.
            selector.showAudioTrackDialog(audioTracks);
            return;
        }

        List<TrackLabelFormatter.DescribedTrack> described = new ArrayList<>(videoTracks.size());
        for (MediaTrack track : videoTracks) {
            described.add(new TrackLabelFormatter.DescribedTrack(describe(track), track));
        }
        Collections.sort(described, new TrackLabelFormatter.TrackComparator());
        CharSequence[] items = new CharSequence[described.size()];
        for (int i = 0; i < described.size(); i++) {
            items[i] = described.get(i).description;
        }
        // The listener gets the same sorted list that items was built from, so a clicked index
        // maps back to the right track.
        DownloadDialogs.M3u8ListClickListener listener = new DownloadDialogs.M3u8ListClickListener(described,
                new DownloadDialogs.M3u8ResultCallback() {
                    @Override
                    public void onSelected(MediaTrack selection) {
                        // The chosen video goes into filteredTracks first. Without audio tracks
                        // the download starts at once with just that track; otherwise the audio
                        // dialog follows.
                        selector.filteredTracks.add(selection);
                        if (audioTracks.isEmpty()) {
                            onTracksReady(item, selector.filteredTracks);
                        } else {
                            selector.showAudioTrackDialog(audioTracks);
                        }
                    }
                });
        DownloadDialogs.createSelectMediaListDialog(activity, R.string.selectQualityMediaListDialogTitle,
                item.thumbnail, items, listener).show();
    }

    /**
     * "1280x720, 2.5 Mbit/s": the size when known, then the bitrate.
     */
    public final String describe(MediaTrack track) {
        StringBuilder text = new StringBuilder(32);
        // hasHeight gates both width and height.
        if (track.hasHeight()) {
            text.append(track.width).append('x').append(track.height);
        }
        if (track.hasFormatId()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            // For example, a bitrate of 2500000 gives "2.5 Mbit/s". String.format uses the default
            // locale, so the decimal separator may be a comma.
            text.append(String.format("%.1f Mbit/s", track.format.bitrate / 1000000.0));
        }
        // With neither size nor bitrate known, the track URL is the label, so no entry is empty.
        if (text.length() == 0) {
            text.append(track.format.url);
        }
        return text.toString();
    }

    /**
     * Reached directly from the video callback when there is no audio, and as the TrackSelector
     * callback.
     */
    @Override
    public void onTracksReady(DownloadItem item, List<MediaTrack> selected) {
        DownloadHelper.startM3u8Download(activity, targetPath(item), item.request, selected);
    }

    /**
     * Video qualities of a DASH item. The best audio stream goes with the chosen video; an
     * audio-only manifest offers its audio streams.
     */
    public final void showDashQualityDialog(final DownloadItem item, List<MediaEntry> entries) {
        // Computed once before the dialog, so the pick callback reuses it.
        final MediaStreamInfo bestAudio = bestAudio(entries);
        List<MediaEntry> choices = new ArrayList<>(entries.size());
        for (MediaEntry entry : entries) {
            // Only video entries are offered; an audio-only manifest falls back to all entries.
            if (entry.id.isVideo()) {
                choices.add(entry);
            }
        }
        if (choices.isEmpty()) {
            choices.addAll(entries);
        }
        CharSequence[] items = new CharSequence[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            items[i] = choices.get(i).description;
        }
        DownloadDialogs.DashListClickListener listener = new DownloadDialogs.DashListClickListener(choices,
                new DownloadDialogs.DashResultCallback() {
                    @Override
                    public void onPicked(MediaStreamInfo mediaStream) {
                        List<MediaStreamInfo> streams = new ArrayList<>(2);
                        streams.add(mediaStream);
                        // Audio is added only to a video pick, so an audio pick downloads alone.
                        // When the manifest has no audio stream, bestAudio is null and the video
                        // downloads alone.
                        if (mediaStream.isVideo() && bestAudio != null) {
                            streams.add(bestAudio);
                        }
                        DownloadHelper.startDashDownload(activity, targetPath(item), item.request, streams);
                    }
                });
        DownloadDialogs.createSelectMediaListDialog(activity, R.string.selectQualityMediaListDialogTitle,
                item.thumbnail, items, listener).show();
    }

    public final MediaStreamInfo bestAudio(List<MediaEntry> entries) {
        MediaStreamInfo best = null;
        for (MediaEntry entry : entries) {
            // Non-audio entries are skipped. The strict > keeps the first of equal bitrates: for
            // 64000, 128000, 128000 the first 128000 wins. The result is null when there is no
            // audio.
            if (entry.id.isAudio() && (best == null || entry.id.bitRate > best.bitRate)) {
                best = entry.id;
            }
        }
        return best;
    }

    /**
     * One entry per progressive file of a Vimeo video.
     */
    public final void showLinkDialog(DownloadItem item, VimeoVideo video) {
        List<MediaLink> links = new ArrayList<>(video.sources.size());
        for (VimeoSource source : video.sources) {
            // Labels such as "1920x1080" come from the source size, in the order of video.sources.
            links.add(new MediaLink(source.size.width + "x" + source.size.height, source.url));
        }
        CharSequence[] items = new CharSequence[links.size()];
        for (int i = 0; i < links.size(); i++) {
            items[i] = links.get(i).description;
        }
        // The target pairs the item with this controller, so onLinkPicked receives the item back
        // together with the picked URL.
        DownloadDialogs.PickerClickListener listener = new DownloadDialogs.PickerClickListener(links,
                new MediaLinkTarget(this, item));
        DownloadDialogs.createSelectMediaListDialog(activity, R.string.selectQualityMediaListDialogTitle,
                item.thumbnail, items, listener).show();
    }

    @Override
    public void onLinkPicked(DownloadItem item, String url) {
        // The new request is built from the picked URL and the item's original request.
        DownloadHelper.startDownload(activity, targetPath(item), new HttpRequest(url, item.request));
    }

    /**
     * What a ResolveTask found: the first variant playlist that loaded.
     */
    public static class ResultCollector implements HostResolver.ResultCallback {
        /**
         * Set by the first result that arrives and never reset.
         */
        public boolean found;

        @Override
        public synchronized void onResult(HttpRequest request, MediaSource source) {
            found = true;
        }
    }

    /**
     * Checks that the variant playlists of an HLS master can be loaded before offering its
     * qualities: it loads them until one answers, for at most 10 s.
     */
    public class ResolveTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The number of resolves started, for the log.
         */
        public static int counter;

        public final DownloadItem item;
        public final ResultCollector collector = new ResultCollector();

        public ResolveTask(DownloadItem item) {
            this.item = item;
            // Static and incremented on each construction, so it counts across all controllers.
            counter++;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The resolver keeps going while the binder reports not found yet.
            HostResolver resolver = new HostResolver(new NativeAdBinder(this, collector));
            // The selector is used here only for its tracks, whose hosts are collected and
            // resolved.
            TrackSelector selector = new TrackSelector(activity, item, DownloadMenuController.this);
            resolver.resolveAll(item.request, resolver.collectHosts(selector.tracks), collector);
            // Blocks the background thread for at most 10000 ms; afterwards found reflects
            // whatever answered by then.
            resolver.awaitResult(10000L);
            return collector.found;
        }

        @Override
        protected void onPostExecute(Boolean found) {
            // A closing activity gets neither a dialog nor a toast.
            if (activity.isFinishing()) {
                return;
            }
            if (found) {
                showHlsQualityDialog(item);
            } else {
                // No variant answered in time, so no quality dialog opens.
                GifDrawableEncoder.showLongToast(activity, R.string.m3u8ConnectionLost);
            }
        }
    }

    /**
     * Reads the streams of a DASH manifest off the main thread, then shows its qualities.
     */
    public class LoadTask extends AsyncTask<Void, Void, Boolean> {
        public final DownloadItem item;
        public final List<MediaEntry> selected;

        public LoadTask(DownloadItem item, List<MediaEntry> selected) {
            this.item = item;
            this.selected = selected;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Only streams for which isMedia holds are kept.
                List<MediaStreamInfo> streams = new ManifestParser().parseStreams((ManifestRequest) item.source,
                        stream -> stream.isMedia());
                for (MediaStreamInfo stream : streams) {
                    selected.add(new MediaEntry(describe(stream), stream));
                }
                // A manifest without media streams counts as a failure and gets the same toast as
                // a parse error.
                return !selected.isEmpty();
            } catch (ManifestParser.ManifestParseException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (activity.isFinishing()) {
                return;
            }
            if (loaded) {
                showDashQualityDialog(item, selected);
            } else {
                GifDrawableEncoder.showLongToast(activity, R.string.mpegDashFileCorrupted);
            }
        }

        public final String describe(MediaStreamInfo stream) {
            StringBuilder text = new StringBuilder(32);
            // The size is shown only for video with a positive height. For example, 1280x720 at
            // 3000000 gives "1280x720, 3.0 Mbit/s", and an audio stream without a bitrate shows
            // its MIME type.
            if (stream.isVideo() && stream.height > 0) {
                text.append(stream.width).append('x').append(stream.height).append(", ");
            }
            if (stream.hasBitRate()) {
                text.append(String.format("%.1f Mbit/s", stream.bitRate / 1000000.0));
            } else {
                text.append(stream.mimeType);
            }
            return text.toString();
        }
    }
}
