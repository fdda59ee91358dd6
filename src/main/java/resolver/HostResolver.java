/*
 * Runs one sniff request per distinct URL and waits for them with a CountDownLatch counting the
 * requests still pending. resolveAll creates the latch and starts a task per host on
 * ThreadPool.DEFAULT; each listener callback, whatever the outcome, counts the latch down through
 * releaseLatch, and only a loaded media source reaches the caller's callback, and only while the
 * resolver is active. awaitResult must follow each resolveAll, because it clears the latch and a
 * second resolveAll before that throws from ensureIdle.
 */
package resolver;

import app.adblock.RequestPriority;
import app.hls.RequestLog;
import app.hls.MediaTrack;
import app.hls.RequestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import valnonix.apps.libcommon.http.HttpRequest;

import executors.ThreadPool;

import playlist.AdaptiveSource;
import playlist.MediaSource;

import util.Tags;

public class HostResolver {

    public static final int DEFAULT_FLAGS = 0;
    public CountDownLatch latch;
    public ActiveCheck activeCheck;

    public HostResolver(ActiveCheck activeCheck) {
        this.activeCheck = activeCheck;
    }

    public interface ResultCallback {
        void onResult(HttpRequest request, MediaSource source);
    }

    public interface ActiveCheck {
        boolean isActive();
    }

    /**
     * A resolver without an ActiveCheck counts as active.
     */
    public static boolean isActive(HostResolver r) {
        return r.activeCheck == null || r.activeCheck.isActive();
    }

    public static void releaseLatch(HostResolver r) {
        synchronized (r) {
            // Locking the resolver keeps this from racing awaitResult's clear; a callback arriving
            // after the clear finds null and does nothing.
            if (r.latch != null) r.latch.countDown();
        }
    }

    public final List<String> collectHosts(List<MediaTrack> tracks) {
        HashSet<String> hosts = new HashSet<>();
        for (MediaTrack track : tracks) {
            hosts.add(track.format.url);
        }
        // The HashSet drops duplicate URLs and does not keep the tracks' order.
        return new ArrayList<>(hosts);
    }

    public final void resolveAll(HttpRequest r, List<String> allHosts, HostResolver.ResultCallback callback) {
        int n = allHosts.size();
        synchronized (this) {
            ensureIdle();
            // An empty host list makes a zero-count latch, so awaitResult returns at once.
            latch = new CountDownLatch(n);
        }

        for (String host : allHosts) {
            HttpRequest hostRequest = new HttpRequest(host, r);
            RequestPriority priority = new RequestPriority(1);
            RequestRunner.SniffListener listener = new RequestRunner.SniffListener() {
                @Override
                public void onAdaptiveSourceLoaded(HttpRequest req, AdaptiveSource source, Object arg) {
                    if (isActive(HostResolver.this)) {
                        req.getUrl();
                        new StringBuilder().append(Tags.PREFIX).append("a");
                    }
                    releaseLatch(HostResolver.this);
                }

                @Override
                public void onMediaSourceLoaded(HttpRequest req, MediaSource source, Object arg) {
                    if (isActive(HostResolver.this)) {
                        callback.onResult(req, source);
                    }
                    releaseLatch(HostResolver.this);
                }

                @Override
                public void onFailed(HttpRequest req, RequestRunner.SniffState sniffState, Object arg) {
                    if (isActive(HostResolver.this)) {
                        RequestLog.log("a", req, sniffState);
                    }
                    releaseLatch(HostResolver.this);
                }
            };

            RequestRunner.SniffTask task = new RequestRunner.SniffTask(priority, hostRequest, listener, null);
            task.executeOnExecutor(ThreadPool.DEFAULT, new Void[0]);
        }
    }

    public final synchronized void ensureIdle() {
        if (latch != null) {
            throw new RuntimeException("Starting new resolve without finishing the old one");
        }
    }

    public void awaitResult(long timeout) {
        try {
            // A timeout of 0 returns at once, a negative one waits with no limit because only
            // positive values are reduced, and 250 becomes 150, 50 then 0, allowing up to three
            // 100 ms polls; the loop also ends when the check reports inactive or every request
            // has reported.
            while (timeout != 0 && (activeCheck == null || activeCheck.isActive()) && latch.getCount() > 0) {
                latch.await(100, TimeUnit.MILLISECONDS);
                if (timeout > 0) {
                    timeout = Math.max(timeout - 100, 0);
                }
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        // Clearing the latch lets the next resolveAll pass ensureIdle, after an interrupt too.
        synchronized (this) {
            latch = null;
        }
    }
}
