/*
 * Collects media detected by a RequestLoader into a pending list keyed by request URL, and loads a
 * circular thumbnail for each item on a background executor. LoaderListener receives each kind of
 * detected media, wraps it in a DownloadItem, enqueues it and starts the matching LoadTask
 * subclass: PlaylistTask for manifests, SourceUrlTask for Vimeo videos, StreamTask for playlist
 * sources and FrameTask for direct media. Each task's decode produces a Bitmap, doInBackground
 * turns it into a circular drawable, and onPostExecute attaches it to the item only if the item is
 * still pending. The pending and tasks lists are shared between the callbacks and the tasks, and
 * each task removes itself from tasks when it finishes or is cancelled.
 */
package app.autocomplete;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import app.adblock.RequestPriority;

import app.media.ManifestParser;

import app.media.MediaSegment;

import app.media.MediaStreamInfo;

import app.download2.DownloadItem;

import app.manifest.FetchResult;

import app.manifest.RequestLoader;

import app.hls.MediaTrack;

import app.hls.PlaylistParser;

import app.hls.RequestRunner;

import app.media2.FileExtensions;

import app.media2.FileUtils;

import app.tutorial.UrlFileNames;

import app.util2.MediaHelpers;

import app.runner.ExtensionPredicate;

import app.log.LogUtil;

import filter.PathFilter;

import app.core.AppContext;

import app.concurrent.AppExecutors;

import streams.StreamUtils;

import dash.ManifestRequest;

import valnonix.apps.libcommon.http.RequestBuilderImpl;

import app.http.UserAgentProvider;

import app.image.FrameExtractor;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.mime.MimeTypes;

import app.url.UrlUtils;

import app.common.Filter2;

import vimeo.VimeoSource;

import vimeo.VimeoVideo;

import playlist.AdaptiveSource;

import playlist.MediaSource;

import playlist.SegmentRef;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.RequestBuilder;
import valnonix.apps.libcommon.http.HttpRequest;

public class ThumbnailLoader {
    public class LoaderListener implements RequestLoader.Listener {
        public LoaderListener() {
        }

        @Override
        public void onResponse(HttpRequest request, ManifestRequest playlist) {
            // The containsUrl check avoids building an item for a URL that is already pending;
            // enqueue repeats the same check before adding.
            if (!containsUrl(request.getUrl())) {
                DownloadItem item = new DownloadItem(request, playlist);
                if (enqueue(item)) {
                    PlaylistTask task = new PlaylistTask(ThumbnailLoader.this, item);
                    // The task is registered before it starts, so onUrls can find and cancel it
                    // while it runs.
                    ThumbnailLoader.this.tasks.add(task);
                    task.executeOnExecutor(AppExecutors.background, new Void[0]);
                }
            }
        }

        @Override
        public void onUrls(Set<String> urls) {
            ArrayList<DownloadItem> downloads = new ArrayList<>(8);
            ArrayList<String> requestUrls = new ArrayList<>();
            for (DownloadItem download : ThumbnailLoader.this.pending) {
                if (urls.contains(download.request.getUrl())) {
                    downloads.add(download);
                    requestUrls.add(download.request.getUrl());
                }
            }
            if (downloads.size() > 0) {
                for (LoadTask task : ThumbnailLoader.this.tasks) {
                    if (requestUrls.contains(task.request.request.getUrl())) {
                        task.cancel(true);
                    }
                }
                // Removing an item makes onPostExecute's containsUrl check fail for it, so a
                // thumbnail that finishes later is dropped instead of attached.
                ThumbnailLoader.this.pending.removeAll(downloads);
                ThumbnailLoader.this.listener.onStop();
            }
        }

        @Override
        public void onSniffed(HttpRequest request, VimeoVideo video) {
            if (!containsUrl(request.getUrl())) {
                // Vimeo items take their display name from the video title rather than from the
                // URL.
                DownloadItem item = new DownloadItem(video.title, request, video);
                if (enqueue(item)) {
                    LoadTask task = new SourceUrlTask(ThumbnailLoader.this, item);
                    ThumbnailLoader.this.tasks.add(task);
                    task.executeOnExecutor(AppExecutors.background, new Void[0]);
                }
            }
        }

        @Override
        public void onAdaptive(HttpRequest request, MediaSource source) {
            if (!containsUrl(request.getUrl())) {
                DownloadItem item = new DownloadItem(request, source);
                if (enqueue(item)) {
                    LoadTask task = new StreamTask(ThumbnailLoader.this, item);
                    ThumbnailLoader.this.tasks.add(task);
                    task.executeOnExecutor(AppExecutors.background, new Void[0]);
                }
            }
        }

        /**
         * Uses the same StreamTask as onAdaptive. StreamTask branches on the item's isHlsMediaSource,
         * not on which callback created the item.
         */
        @Override
        public void onProgressive(HttpRequest request, AdaptiveSource source) {
            if (!containsUrl(request.getUrl())) {
                DownloadItem item = new DownloadItem(request, source);
                if (enqueue(item)) {
                    LoadTask task = new StreamTask(ThumbnailLoader.this, item);
                    ThumbnailLoader.this.tasks.add(task);
                    task.executeOnExecutor(AppExecutors.background, new Void[0]);
                }
            }
        }

        @Override
        public void onMedia(FetchResult result) {
            if (!containsUrl(result.request.getUrl())) {
                String name = UrlFileNames.resolveFileName(result.request.getUrl());
                // A file name without a recognised extension takes the format reported by the
                // fetch result as its extension; with no reported format the name stays as
                // resolved from the URL.
                if (!FileExtensions.isKnown(FileUtils.getExtension(name))) {
                    String format = result.getFormat();
                    if (format != null) {
                        name = FileUtils.withExtension(FileUtils.baseName(name), format);
                    }
                }
                DownloadItem item = new DownloadItem(name, result.request, result.size);
                // Frames are only extracted when the content type is unknown or a video type
                if (ThumbnailLoader.this.enqueue(item) && !(result.hasContentType() && !MimeTypes.isVideo(result.contentType))) {
                    LoadTask task = new FrameTask(ThumbnailLoader.this, item);
                    ThumbnailLoader.this.tasks.add(task);
                    task.executeOnExecutor(AppExecutors.background, new Void[0]);
                }
            }
        }
    }

    /**
     * onStart fires on each successful enqueue. onStop fires when items are removed or
     * a thumbnail is attached.
     */
    public interface ChangeListener {
        void onStop();

        void onStart();
    }

    public static class FrameTask extends LoadTask {
        /**
         * Extracts a frame directly from the item's own request URL.
         */
        public FrameTask(ThumbnailLoader loader, DownloadItem item) {
            super(loader, item);
        }

        @Override
        public Bitmap decode(DownloadItem request) throws Exception {
            return retrieveFrame(request.request);
        }
    }

    public static class PlaylistTask extends LoadTask {
        public PlaylistTask(ThumbnailLoader loader, DownloadItem request) {
            super(loader, request);
        }

        @Override
        public Bitmap decode(DownloadItem request) throws Exception {
            ManifestParser parser = new ManifestParser();
            ManifestRequest manifestRequest = (ManifestRequest) request.source;
            Bitmap bitmap = null;
            List<MediaStreamInfo> streams = parser.parseStreams(manifestRequest, null);
            MediaStreamInfo track = selectBest(streams, PathFilter.IMAGE);
            if (track != null) {
                List<MediaSegment> mediaSegments = new ManifestParser().parseSegments((ManifestRequest) request.source, track).chunks;
                // An image track uses its first segment whatever the segment count; a segment list
                // that is empty gives no thumbnail.
                String segmentUrl = mediaSegments.size() > 0 ? mediaSegments.get(0).url : null;
                if (segmentUrl == null) {
                    int level = ThumbnailLoader.unset;
                    request.request.getUrl();
                } else {
                    bitmap = downloadBitmap(new HttpRequest(segmentUrl, request.request));
                }
                return bitmap;
            }
            track = selectBest(streams, ExtensionPredicate.VIDEO);
            if (track != null) {
                List<MediaSegment> mediaSegments = new ManifestParser().parseSegments((ManifestRequest) request.source, track).chunks;
                // A video track is used only when it has exactly one segment; a track with two or
                // more segments gives no thumbnail.
                String streamUrl = mediaSegments.size() == 1 ? mediaSegments.get(0).url : null;
                if (streamUrl == null) {
                    int level = ThumbnailLoader.unset;
                    request.request.getUrl();
                } else {
                    bitmap = retrieveFrame(new HttpRequest(streamUrl, request.request));
                }
                return bitmap;
            }
            int level = ThumbnailLoader.unset;
            request.request.getUrl();
            return null;
        }

        // Picks the matching stream with the lowest bandwidth, then id, then bitrate, else the last match
        public final MediaStreamInfo selectBest(List<MediaStreamInfo> streams, Filter2<MediaStreamInfo> filter) {
            // For example, matching streams with bitRate 800 and 300 that both report hasBitRate
            // give the 300 one. If none reports hasBitRate, the lowest index among those whose
            // bitRate is not -1 wins, and otherwise the last match is returned. An empty list or
            // no match returns null.
            MediaStreamInfo lowestBandwidth = null;
            MediaStreamInfo lowestId = null;
            MediaStreamInfo lowestBitrate = null;
            MediaStreamInfo lastMatch = null;
            for (MediaStreamInfo stream : streams) {
                if (filter.matches(stream)) {
                    if (stream.hasBitRate() && (lowestBandwidth == null || stream.bitRate < lowestBandwidth.bitRate)) {
                        lowestBandwidth = stream;
                    }
                    if ((stream.bitRate != -1) && (lowestId == null || stream.index < lowestId.index)) {
                        lowestId = stream;
                    }
                    if (stream.hasBitRate() && (lowestBitrate == null || stream.bitRate < lowestBitrate.bitRate)) {
                        lowestBitrate = stream;
                    }
                    lastMatch = stream;
                }
            }
            if (lowestBandwidth != null) {
                return lowestBandwidth;
            }
            if (lowestId != null) {
                return lowestId;
            }
            if (lowestBitrate != null) {
                return lowestBitrate;
            }
            return lastMatch;
        }
    }

    public static class SourceUrlTask extends LoadTask {
        public SourceUrlTask(ThumbnailLoader loader, DownloadItem item) {
            super(loader, item);
        }

        @Override
        public Bitmap decode(DownloadItem request) throws Exception {
            VimeoVideo video = (VimeoVideo) request.source;
            if (video.thumbnailUrl != null && video.thumbnailUrl.length() > 0) {
                return downloadBitmap(new HttpRequest(video.thumbnailUrl, request.request));
            }
            // Starting at Integer.MAX_VALUE lets the first source always win at first. For
            // example, heights 1080, 360 and 720 pick 360, and on a tie the earlier source is
            // kept. With no sources the URL is null and the method returns null.
            int minSize = Integer.MAX_VALUE;
            VimeoSource minSizeSource = null;
            for (VimeoSource source : video.sources) {
                if (source.size.height < minSize) {
                    minSizeSource = source;
                    minSize = source.size.height;
                }
            }
            String url = minSizeSource != null ? minSizeSource.url : null;
            if (url != null) {
                return retrieveFrame(new HttpRequest(url, request.request));
            }
            return null;
        }
    }

    public static class StreamTask extends LoadTask {
        public StreamTask(ThumbnailLoader loader, DownloadItem request) {
            super(loader, request);
        }

        @Override
        public Bitmap decode(DownloadItem request) throws Exception {
            StringBuilder stringBuilder;
            String url;
            // For an HLS media source the request URL is itself the media playlist; any other
            // source is first narrowed to one variant below.
            if (request.isHlsMediaSource()) {
                url = request.request.getUrl();
            } else {
                url = request.request.getUrl();
                AdaptiveSource source = (AdaptiveSource) request.source;
                List<MediaTrack> tracks = new PlaylistParser().buildTracks(url, source, null);
                MediaTrack minHeightTrack = null;
                MediaTrack minBitrateTrack = null;
                MediaTrack lastVideoTrack = null;
                for (MediaTrack track : tracks) {
                    // Only tracks for which isAlternate is true are considered for selection.
                    if (track.isAlternate()) {
                        if (track.hasHeight() && (minHeightTrack == null || track.height < minHeightTrack.height)) {
                            minHeightTrack = track;
                        }
                        if (track.hasFormatId() && (minBitrateTrack == null || track.format.bitrate < minBitrateTrack.format.bitrate)) {
                            minBitrateTrack = track;
                        }
                        lastVideoTrack = track;
                    }
                }
                // The choice is the smallest height, else the lowest format bitrate, else the last
                // candidate. For example, candidates of height 720 and 480 give the 480 track's
                // URL.
                url = minHeightTrack != null ? minHeightTrack.format.url : minBitrateTrack != null ? minBitrateTrack.format.url : lastVideoTrack != null ? lastVideoTrack.format.url : null;
            }
            if (url == null) {
                int level = ThumbnailLoader.unset;
                request.request.getUrl();
                stringBuilder = new StringBuilder();
                stringBuilder.append(LogUtil.prefix);
                stringBuilder.append("f");
                return null;
            }
            HttpRequest playlistRequest = new HttpRequest(url, request.request);
            // A fetch error or an empty outcome both lead to a null playlist, which ends the task
            // without a thumbnail.
            RequestRunner.Result result = RequestRunner.run(new RequestPriority(1), playlistRequest);
            MediaSource playlist = result.error == null && result.outcome.hasValue() ? result.outcome.value : null;
            if (playlist == null) {
                int level = ThumbnailLoader.unset;
                stringBuilder = new StringBuilder();
                stringBuilder.append(LogUtil.prefix);
                stringBuilder.append("f");
                return null;
            }
            List<SegmentRef> variants = playlist.segments;
            // The first segment's URL may be relative, so it is resolved against the playlist URL
            // before a frame is extracted from it.
            String streamUrl = variants.size() > 0 ? UrlUtils.resolve(url, variants.get(0).url) : null;
            if (streamUrl == null) {
                int level = ThumbnailLoader.unset;
                stringBuilder = new StringBuilder();
                stringBuilder.append(LogUtil.prefix);
                stringBuilder.append("f");
                return null;
            }
            return retrieveFrame(new HttpRequest(streamUrl, request.request));
        }
    }

    /**
     * Holds the loader only through a WeakReference, so a running task does not keep the loader
     * alive; once the loader is collected, isActive turns false and results are discarded.
     */
    public static abstract class LoadTask extends AsyncTask<Void, Void, Drawable> {
        public WeakReference<ThumbnailLoader> owner;
        public DownloadItem request;

        public abstract Bitmap decode(DownloadItem downloadItem) throws Exception;

        public LoadTask(ThumbnailLoader loader, DownloadItem item) {
            this.owner = new WeakReference<>(loader);
            this.request = item;
        }

        public Bitmap downloadBitmap(HttpRequest request) throws IOException {
            RequestBuilder conn = new RequestBuilderImpl();
            conn.setRequest(request);
            HttpResponse response = conn.execute();
            InputStream stream = null;
            // Any status other than 200 returns null without reading the body.
            if (response.getStatusCode() == 200) {
                stream = response.getInputStream();
            }
            byte[] data = null;
            if (stream != null) {
                try (InputStream input = stream) {
                    // Passes 1048576 (1 MiB) as the limit to readAll. The try-with-resources
                    // block closes the stream even when reading throws.
                    data = StreamUtils.readAll(input, 1048576);
                }
            }
            if (data != null) {
                return new FrameExtractor(AppContext.context).scale(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
            return null;
        }

        /**
         * Builds request headers from the user agent and the source's Referer and Origin, then
         * asks the retriever for one frame. The retriever is released on every path. An Exception
         * during extraction gives null, while any other Throwable is rethrown after release.
         */
        public Bitmap retrieveFrame(HttpRequest source) {
            Bitmap frame = null;
            FrameExtractor extractor = new FrameExtractor(AppContext.context);
            String url = source.getUrl();
            HashMap<String, String> extra = new HashMap<>();
            String userAgent = UserAgentProvider.getUserAgent();
            // An empty user agent is left out rather than sent as an empty header.
            if (userAgent.length() > 0) {
                extra.put("User-Agent", userAgent);
            }
            if (source.hasReferer()) {
                extra.put("Referer", source.getReferer());
            }
            if (source.hasOrigin()) {
                extra.put("Origin", source.getOrigin());
            }
            FrameExtractor.RetrieverWrapper retriever = new FrameExtractor.RetrieverWrapper(null);
            try {
                retriever.setDataSource(url, extra);
                frame = retriever.getFrameAtTime(-1, 2);
                try {
                    retriever.release();
                } catch (Exception exception) {
                }
            } catch (Exception exception2) {
                try {
                    retriever.release();
                } catch (Exception exception3) {
                }
            } catch (Throwable th) {
                try {
                    retriever.release();
                } catch (Exception exception4) {
                }
                throw th;
            }
            if (frame != null) {
                return extractor.scale(frame);
            }
            return null;
        }

        public final boolean isActive() {
            // Active means not cancelled and the loader is still reachable.
            return (isCancelled() || this.owner.get() == null) ? false : true;
        }

        public final void detach() {
            // If the loader has already been collected there is no list to remove the task from,
            // so nothing happens.
            if (this.owner.get() != null) {
                ((ThumbnailLoader) this.owner.get()).tasks.remove(this);
            }
        }

        @Override
        public Drawable doInBackground(Void[] voids) {
            System.currentTimeMillis();
            try {
                // Checking isActive before decode lets a task that was cancelled while queued skip
                // all network work.
                if (!isActive()) {
                    int level = ThumbnailLoader.unset;
                    this.request.request.getUrl();
                    return null;
                }
                Bitmap bitmap = decode(this.request);
                if (bitmap == null) {
                    int level = ThumbnailLoader.unset;
                    this.request.request.getUrl();
                    return null;
                }
                RoundedBitmapDrawable thumbnail = RoundedBitmapDrawableFactory.create(AppContext.context.getResources(), bitmap);
                // Makes the drawable draw the bitmap clipped to a circle.
                thumbnail.setCircular(true);
                return thumbnail;
            } catch (InterruptedIOException e) {
                int level = ThumbnailLoader.unset;
                this.request.request.getUrl();
            } catch (Exception e2) {
                int level = ThumbnailLoader.unset;
                e2.getMessage();
            } finally {
                System.currentTimeMillis();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(LogUtil.prefix);
            stringBuilder.append("f");
            return null;
        }

        @Override
        public void onCancelled() {
            detach();
        }

        @Override
        public void onPostExecute(Drawable thumbnail) {
            // The drawable is attached only if the task is active, the item is still pending and
            // the item has no thumbnail yet, so the first result to arrive wins. onStop then tells
            // the listener the item changed.
            if (thumbnail != null && isActive()) {
                ThumbnailLoader loader = (ThumbnailLoader) this.owner.get();
                DownloadItem request = this.request;
                int level = ThumbnailLoader.unset;
                if (loader.containsUrl(request.request.getUrl()) && request.thumbnail == null) {
                    request.thumbnail = thumbnail;
                    loader.listener.onStop();
                }
            }
            // Runs on every path, success or not, so the tasks list only holds tasks still in
            // progress.
            detach();
        }
    }

    public static final int unset = 0;
    public ChangeListener listener;
    /**
     * Items in the order they were detected, with at most one item per request URL, because
     * enqueue refuses duplicates.
     */
    public List<DownloadItem> pending = new ArrayList<>(8);
    /**
     * Running LoadTasks. Each is added before it starts and removed by detach.
     */
    public List<LoadTask> tasks = new ArrayList<>(4);
    public RequestLoader requestLoader;
    // The tab reaches the request loader under this name.
    public RequestLoader fetcher;

    /**
     * The RequestLoader reports every detected media to a new LoaderListener bound to this loader.
     */
    public ThumbnailLoader(ChangeListener listener) {
        this.listener = listener;
        this.requestLoader = new RequestLoader(new LoaderListener());
        this.fetcher = this.requestLoader;
    }

    /**
     * Returns false for a URL that is already pending. onStart fires only when the item is
     * actually added.
     */
    public final boolean enqueue(DownloadItem item) {
        if (containsUrl(item.request.getUrl())) {
            return false;
        }
        this.pending.add(item);
        this.listener.onStart();
        return true;
    }

    public final boolean containsUrl(String url) {
        // A linear scan of pending, so each enqueue or callback costs time in proportion to the
        // number of pending items.
        for (int i = 0; i < this.pending.size(); i++) {
            if (MediaHelpers.equalsNullSafe(((DownloadItem) this.pending.get(i)).request.getUrl(), url)) {
                return true;
            }
        }
        return false;
    }
}
