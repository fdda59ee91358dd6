/*
 * Routes HTTP requests to an extractor by URL kind: video-site pages go to a site extractor, m3u8
 * playlists to an HLS sniffer, DASH URLs to a manifest fetcher, and anything else to a FetchTask
 * that classifies the response. Each sniff, site or DASH callback puts its request into
 * pendingRequests when it is built, so a second call for the same request is skipped while the
 * first runs. A successful sniff or DASH fetch starts a ResolveTask or ProgressiveTask that
 * collects segment URLs in the background. On completion those URLs go into loadedUrls and are
 * reported through the FilteringListener, which drops later callbacks for requests whose URL is
 * already loaded. Every task holds the loader weakly and unregisters itself from tasks or
 * asyncTasks when it ends.
 */
package app.manifest;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.libcommon.http.HttpRequest;

import app.adblock.RequestPriority;

import app.tutorial.UnsupportedSiteDetector;

import app.tutorial.UrlFileNames;

import app.util.VideoPlayerUtils;

import app.util.ViewUtils;

import app.hls.PlaylistParser;

import app.hls.RequestRunner;

import app.media.DashClient;

import app.media.ManifestParser;

import app.media.MediaItem;

import app.media.MediaSegment;

import app.media4.MediaSite;

import app.media4.MediaLoader;

import app.media2.FileExtensions;

import app.runner.CallbackDispatcher;

import app.runner.CallbackAdapter;

import resolver.HostResolver;

import core.ThreadPools;

import vimeo.VimeoVideo;

import dash.ManifestRequest;

import playlist.AdaptiveSource;

import playlist.MediaSource;

import app.url.UrlUtils;

public class RequestLoader {

    public Set<HttpRequest> requests = new HashSet<>(32);
    /**
     * Requests whose sniff, site extraction or DASH fetch has started and not yet been handed on
     * or failed. A callback constructor adds the request; onFailed, onError or the start of the
     * follow-up task removes it.
     */
    public Set<HttpRequest> pendingRequests = new HashSet<>(32);
    /**
     * Segment URLs found by finished ResolveTask and ProgressiveTask runs. FilteringListener
     * suppresses callbacks whose request URL is in here, and isAllowed lets such URLs through.
     */
    public Set<String> loadedUrls = new HashSet<>();

    /**
     * FetchTask instances started by load; cancelTask prunes finished and cancelled entries.
     */
    public List<BaseTask> tasks = new ArrayList<>(32);
    /**
     * ResolveTask and ProgressiveTask instances started by the callbacks; cancelAsyncTask prunes
     * them.
     */
    public List<RequestTask> asyncTasks = new ArrayList<>(4);

    /**
     * Always the FilteringListener built in the constructor, never the caller's listener directly.
     */
    public Listener listener;

    /** Level of the loader's trace lines. */
    public static final int baseValue = 0;

    public RequestLoader(Listener listener) {
        // Wrapping here means every callback except onUrls is checked against loadedUrls before it
        // reaches the caller.
        this.listener = new FilteringListener(listener);
    }

    /**
     * Called by a task when it delivers a result or finishes. It cancels the task if it is still
     * live and removes it, then sweeps the list for any other entries that are finished or
     * cancelled, so the list does not keep completed tasks.
     */
    public static void cancelTask(RequestLoader loader, BaseTask task) {
        if (!task.isCancelled()) {
            task.cancel(true);
        }
        loader.tasks.remove(task);

        // Clean up obsolete tasks
        List<BaseTask> obsoleteTasks = new ArrayList<>();
        for (BaseTask item : loader.tasks) {
            if (loader.isTaskDone(item)) {
                obsoleteTasks.add(item);
            }
        }
        loader.tasks.removeAll(obsoleteTasks);
    }

    /**
     * A cancelled task counts as done even if its background work has not yet stopped.
     */
    public final boolean isTaskDone(AsyncTask<?, ?, ?> task) {
        return ((task.getStatus() == AsyncTask.Status.FINISHED) || task.isCancelled());
    }

    /**
     * Same cleanup as cancelTask, applied to the ResolveTask and ProgressiveTask list.
     */
    public static void cancelAsyncTask(RequestLoader loader, RequestTask task) {
        if (!task.isCancelled()) {
            task.cancel(true);
        }
        loader.asyncTasks.remove(task);

        // Clean up obsolete tasks
        List<RequestTask> obsoleteTasks = new ArrayList<>();
        for (RequestTask item : loader.asyncTasks) {
            if (loader.isTaskDone(item)) {
                obsoleteTasks.add(item);
            }
        }
        loader.asyncTasks.removeAll(obsoleteTasks);
    }

    /**
     * The SniffCallback is built before execution starts and adds the request to pendingRequests,
     * so a repeated call during the sniff finds it pending and does nothing.
     */
    public final void sniff(HttpRequest request) {
        if (!pendingRequests.contains(request)) {
            RequestRunner.SniffTask task = new RequestRunner.SniffTask(
                    new RequestPriority(1),
                    request, new SniffCallback(request), null);
            task.executeOnExecutor(ThreadPools.NETWORK_EXECUTOR);
        }
    }

    /**
     * The checks run in a fixed order: video site, then m3u8, then DASH. A URL matching more than
     * one kind takes the first branch. Only the final FetchTask branch ignores pendingRequests and
     * is tracked in tasks.
     */
    public final void load(HttpRequest request) {
        if (VideoPlayerUtils.isVideoUrl(request.getUrl())) {
            resolveSite(request);
        } else if (UrlFileNames.isM3u8Url(request.getUrl())) {
            sniff(request);
        } else if (UrlFileNames.isDashUrl(request.getUrl())) {
            fetchProgressive(request);
        } else {
            FetchTask task = new FetchTask(this, request);
            tasks.add(task);
            task.executeOnExecutor(ThreadPools.PARSE_EXECUTOR);
        }
    }

    /**
     * An unrecognised site goes straight to callback.onError. The SiteCallback constructor has
     * already added the request, and onError removes it at once, so no pending entry remains.
     */
    public final void resolveSite(HttpRequest request) {
        if (!pendingRequests.contains(request)) {
            SiteCallback callback = new SiteCallback(request);
            MediaSite videoSite = VideoPlayerUtils.detectVideoSource(request.getUrl());
            if (videoSite != MediaSite.UNKNOWN) {
                MediaLoader.ExtractTask task = new MediaLoader.ExtractTask(request, videoSite, callback, null);
                task.executeOnExecutor(ThreadPools.NETWORK_EXECUTOR);
            } else {
                callback.onError(request, MediaLoader.LoadError.UNKNOWN_MEDIA_SITE, null);
            }
        }
    }

    /**
     * Fetches the DASH manifest on the network pool; ProgressiveCallback turns a successful fetch
     * into a ProgressiveTask.
     */
    public final void fetchProgressive(HttpRequest request) {
        if (!pendingRequests.contains(request)) {
            DashClient.FetchTask task = new DashClient.FetchTask(
                    new RequestPriority(1),
                    request, new ProgressiveCallback(request), null);
            task.executeOnExecutor(ThreadPools.NETWORK_EXECUTOR);
        }
    }

    /**
     * Returns false only when the URL passes isHttpUrl, its host ends with none of the
     * soundcloudHosts entries, the URL is not in loadedUrls, and its extension is not a segment
     * type. An extension lookup that throws counts as not a segment. For example, an unloaded http
     * page URL ending in .html gives false if html is not a segment type. A non-http URL or an
     * already loaded URL gives true.
     */
    public final boolean isAllowed(HttpRequest request) {
        if (UrlUtils.isHttpUrl(request.getUrl())) {
            if (!UnsupportedSiteDetector.endsWithAny(UrlUtils.getHost(request.getUrl()), UnsupportedSiteDetector.soundcloudHosts) &&
                    !loadedUrls.contains(request.getUrl())) {
                boolean isSegment;
                try {
                    isSegment = FileExtensions.isSegment(UrlFileNames.getSafeExtensionFromUrl(request.getUrl()));
                } catch (Exception e) {
                    isSegment = false;
                }
                if (!isSegment) {
                    return false;
                }
            }
        }
        return true;
    }

    public interface Listener {
        void onMedia(FetchResult media);

        void onResponse(HttpRequest request, ManifestRequest response);

        void onUrls(Set<String> urls);

        void onSniffed(HttpRequest request, VimeoVideo video);

        void onAdaptive(HttpRequest request, MediaSource video);

        void onProgressive(HttpRequest request, AdaptiveSource video);
    }

    /**
     * Passes each call to delegate unless the request URL is already in loadedUrls. Because the
     * check uses the URL string, different request objects with the same URL are filtered alike.
     */
    public class FilteringListener implements Listener {
        public Listener delegate;

        public FilteringListener(Listener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onMedia(FetchResult media) {
            if (isNotLoaded(media.request)) {
                delegate.onMedia(media);
            }
        }

        @Override
        public void onResponse(HttpRequest request, ManifestRequest response) {
            if (isNotLoaded(request)) {
                delegate.onResponse(request, response);
            }
        }

        @Override
        public void onUrls(Set<String> urls) {
            // URL batches are never filtered, since they arrive right after being added to
            // loadedUrls and would otherwise always be dropped.
            delegate.onUrls(urls);
        }

        @Override
        public void onSniffed(HttpRequest request, VimeoVideo video) {
            if (isNotLoaded(request)) {
                delegate.onSniffed(request, video);
            }
        }

        @Override
        public void onAdaptive(HttpRequest request, MediaSource video) {
            if (isNotLoaded(request)) {
                delegate.onAdaptive(request, video);
            }
        }

        @Override
        public void onProgressive(HttpRequest request, AdaptiveSource video) {
            if (isNotLoaded(request)) {
                delegate.onProgressive(request, video);
            }
        }

        public final boolean isNotLoaded(HttpRequest request) {
            return !loadedUrls.contains(request.getUrl());
        }
    }

    /**
     * The loader is held through a WeakReference, so a running task does not keep a discarded
     * loader alive. Once the loader is collected, getOwner returns null and hasOwner returns
     * false.
     */
    public static abstract class BaseTask extends app.manifest.ResolveTask {
        public WeakReference<RequestLoader> owner;

        public BaseTask(RequestLoader owner, HttpRequest request) {
            super(request);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public boolean isHlsRequest() {
            // Reports true only while the task is not cancelled and its loader is still reachable.
            return !isCancelled() && hasOwner();
        }

        @Override
        public void onAborted() {
            // Routing aborts to onFinished makes an aborted task unregister itself just as a
            // finished one does.
            onFinished();
        }

        public abstract void onFinished();

        public RequestLoader getOwner() {
            return owner.get();
        }

        public boolean hasOwner() {
            return (owner.get() != null);
        }

        @Override
        public String getSourceName() {
            return "b";
        }
    }

    /**
     * Re-dispatches a manifest result to the same extractors that load uses, keeping the same
     * order of checks. This class never adds it to tasks, so its cancelTask call only sweeps other
     * entries.
     */
    public static class RetryTask extends BaseTask {
        public RetryTask(RequestLoader owner, HttpRequest request) {
            super(owner, request);
        }

        @Override
        public void onResult(FetchResult result) {
            // Results that are not manifests are not reported at all; the task only unregisters.
            if (result.isManifest()) {
                RequestLoader loader = getOwner();
                // Video URLs are checked before m3u8 and mpd. Other media (plain audio or
                // video) goes straight to the listener.
                if (VideoPlayerUtils.isVideoUrl(result.request.getUrl()) ||
                        result.isM3u8() || result.isMpd()) {
                    if (VideoPlayerUtils.isVideoUrl(result.request.getUrl())) {
                        loader.resolveSite(result.request);
                    } else if (result.isM3u8()) {
                        loader.sniff(result.request);
                    } else if (result.isMpd()) {
                        loader.fetchProgressive(result.request);
                    }
                } else {
                    loader.listener.onMedia(result);
                }
            }
            // The task unregisters after handling, whether or not the result was used.
            if (hasOwner()) {
                cancelTask(getOwner(), this);
            }
        }

        @Override
        public void onFinished() {
            if (hasOwner()) {
                cancelTask(getOwner(), this);
            }
        }
    }

    /**
     * Started by load for URLs of no known kind. It reports media and untyped responses, and
     * unregisters after every result or finish.
     */
    public static class FetchTask extends BaseTask {
        public FetchTask(RequestLoader owner, HttpRequest request) {
            super(owner, request);
        }

        @Override
        public void onResult(FetchResult result) {
            // Media (see isManifest) and results without a content type are reported. Other typed
            // results, such as pages and style sheets, are dropped.
            if (!(result.hasContentType() && !result.isManifest())) {
                // The owner is read here without the hasOwner check used on the next lines.
                getOwner().listener.onMedia(result);
            }
            if (hasOwner()) {
                cancelTask(getOwner(), this);
            }
        }

        @Override
        public void onFinished() {
            if (hasOwner()) {
                cancelTask(getOwner(), this);
            }
        }
    }

    /**
     * Base for the background tasks that turn a sniff or manifest result into a set of URLs. Like
     * BaseTask, it holds the loader weakly.
     */
    public static abstract class RequestTask extends AsyncTask<Void, Void, Set<String>> {
        public WeakReference<RequestLoader> owner;
        public HttpRequest request;

        public RequestTask(RequestLoader owner, HttpRequest request) {
            this.owner = new WeakReference<>(owner);
            this.request = request;
        }

        /**
         * Results are only delivered while this is true: not cancelled and the loader still
         * reachable.
         */
        public boolean isActive() {
            return (!isCancelled() && (owner.get() != null));
        }
    }

    public static class ResolveTask extends RequestTask {

        /**
         * Either an AdaptiveSource or a MediaSource, depending on which SniffCallback method
         * created the task. doInBackground and onPostExecute pick their branch by this type.
         */
        public Object extraData;

        public ResolveTask(RequestLoader owner, HttpRequest request, Object extraData) {
            super(owner, request);
            this.extraData = extraData;
        }

        @Override
        protected Set<String> doInBackground(Void... params) {
            Set<String> extractedUrls;
            // For an AdaptiveSource, tracks are built from the request URL, their hosts are
            // collected and resolved, and found URLs are written through a synchronized view of
            // urls. After awaitResult returns, the underlying plain set is the result.
            if (extraData instanceof AdaptiveSource) {
                HashSet<String> urls = new HashSet<>();
                Set<String> synchSet = Collections.synchronizedSet(urls);
                CallbackDispatcher dispatcher = new CallbackDispatcher(this);
                HostResolver resolver = new HostResolver(dispatcher);
                resolver.ensureIdle();
                PlaylistParser parser = new PlaylistParser();
                List<String> hosts = resolver.collectHosts(parser.buildTracks(
                        request.getUrl(), (AdaptiveSource) extraData, null));
                resolver.resolveAll(request, hosts, new CallbackAdapter(synchSet));
                resolver.awaitResult(10000L);
                extractedUrls = urls;
            } else {
                // Names extracted from the MediaSource are copied into a HashSet, which collapses
                // duplicates.
                extractedUrls = new HashSet<>(ViewUtils.extractNames(
                        request.getUrl(), (MediaSource) extraData));
            }
            return extractedUrls;
        }

        @Override
        protected void onPostExecute(Set<String> result) {
            // An empty result reports nothing. loadedUrls is updated before the listener calls, so
            // FilteringListener drops the onProgressive or onAdaptive call when the request URL is
            // itself among the found URLs. onUrls is always passed through.
            if (isActive() && (result.size() > 0)) {
                RequestLoader loader = owner.get();
                loader.loadedUrls.addAll(result);
                if (extraData instanceof AdaptiveSource) {
                    loader.listener.onProgressive(request, (AdaptiveSource) extraData);
                } else if (extraData instanceof MediaSource) {
                    loader.listener.onAdaptive(request, (MediaSource) extraData);
                }
                loader.listener.onUrls(result);
            }
            // The task unregisters whether or not anything was reported. onCancelled does the same
            // when onPostExecute is skipped after cancellation.
            if (owner.get() != null) {
                cancelAsyncTask(owner.get(), this);
            }
        }

        @Override
        protected void onCancelled() {
            if (owner.get() != null) {
                cancelAsyncTask(owner.get(), this);
            }
        }
    }

    /**
     * Turns a fetched DASH manifest into the set of its segment URLs. It reports the manifest
     * through onResponse and the URLs through onUrls.
     */
    public static class ProgressiveTask extends RequestTask {

        public ManifestRequest response;

        public ProgressiveTask(RequestLoader owner, HttpRequest request, ManifestRequest response) {
            super(owner, request);
            this.response = response;
        }

        @Override
        protected Set<String> doInBackground(Void... params) {
            Set<String> extractedUrls = new HashSet<>();

            ManifestParser parser = new ManifestParser();
            try {
                // Every chunk URL of every parsed item goes into one set, so a URL shared by
                // several items appears once.
                List<MediaItem> items = parser.parse(response, null);
                for (MediaItem item : items) {
                    List<String> itemUrls = new ArrayList<>(item.chunks.size());
                    for (MediaSegment segment : item.chunks) {
                        itemUrls.add(segment.url);
                    }
                    extractedUrls.addAll(itemUrls);
                }
            } catch (ManifestParser.ManifestParseException e) {
                // An unparsable manifest yields no URLs
            }

            return extractedUrls;
        }

        @Override
        protected void onPostExecute(Set<String> result) {
            // The order is the same as in ResolveTask: loadedUrls first, then onResponse, which is
            // dropped if the request URL is among the found URLs, then the unfiltered onUrls.
            if (isActive() && (result.size() > 0)) {
                RequestLoader loader = owner.get();

                loader.loadedUrls.addAll(result);
                loader.listener.onResponse(request, response);
                loader.listener.onUrls(result);
            }
            if (owner.get() != null) {
                cancelAsyncTask(owner.get(), this);
            }
        }

        @Override
        protected void onCancelled() {
            if (owner.get() != null) {
                cancelAsyncTask(owner.get(), this);
            }
        }
    }

    /**
     * Follows one sniff started by sniff(). Both kinds of loaded source go through notifyResult,
     * while a failure just releases the pending entry.
     */
    public class SniffCallback implements RequestRunner.SniffListener {
        public SniffCallback(HttpRequest request) {
            pendingRequests.add(request);
        }

        @Override
        public void onAdaptiveSourceLoaded(HttpRequest request, AdaptiveSource source, Object data) {
            notifyResult(request, source);
        }

        @Override
        public void onMediaSourceLoaded(HttpRequest request, MediaSource source, Object data) {
            notifyResult(request, source);
        }

        @Override
        public void onFailed(HttpRequest request, RequestRunner.SniffState state, Object data) {
            pendingRequests.remove(request);
        }

        public final void notifyResult(HttpRequest request, Object result) {
            // A request that is no longer pending returns without starting a task, so at most one
            // ResolveTask starts per pending entry. The entry is removed only after the task has
            // been queued.
            if (pendingRequests.contains(request)) {
                ResolveTask task = new ResolveTask(RequestLoader.this, request, result);
                asyncTasks.add(task);
                task.executeOnExecutor(ThreadPools.PARSE_EXECUTOR);
            } else {
                return;
            }
            pendingRequests.remove(request);
        }
    }

    /**
     * Marks the request pending for a site extraction; in this class only onError releases it.
     */
    public class SiteCallback implements MediaLoader.ExtractCallback {
        public final RequestLoader loader = RequestLoader.this;

        public SiteCallback(HttpRequest request) {
            pendingRequests.add(request);
        }

        public void onError(HttpRequest request, MediaLoader.LoadError error, Object result) {
            pendingRequests.remove(request);
        }
    }

    /**
     * Follows one DASH fetch. A success starts a ProgressiveTask on the network pool with the
     * fetched manifest, and a failure releases the pending entry.
     */
    public class ProgressiveCallback implements DashClient.FetchListener {
        public ProgressiveCallback(HttpRequest request) {
            pendingRequests.add(request);
        }

        @Override
        public void onFailed(HttpRequest request, DashClient.FetchState error, Object data) {
            pendingRequests.remove(request);
        }

        @Override
        public void onFetched(HttpRequest request, DashClient.ManifestResult response, Object data) {
            // The same guard as SniffCallback.notifyResult: a request no longer pending starts
            // nothing, and one still pending is released after its task is queued.
            if (pendingRequests.contains(request)) {
                ProgressiveTask task = new ProgressiveTask(RequestLoader.this, request, response.manifest);
                asyncTasks.add(task);
                task.executeOnExecutor(ThreadPools.NETWORK_EXECUTOR);
            } else {
                return;
            }
            pendingRequests.remove(request);
        }
    }
}
