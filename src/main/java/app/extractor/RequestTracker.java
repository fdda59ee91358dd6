/*
 * Serves two roles chosen by the constructor's kind. Kind 2 keeps a map of loggers by tag, all
 * sharing one blocking event queue. Every other kind keeps a weak set of tracked requests plus a
 * list of requests held back while paused. The fields queue and requests change type with the
 * kind, so each method casts them and works only for the matching kind; a mismatch throws
 * ClassCastException. restartAll and resumeAll loop over a snapshot of the set rather than the
 * live set.
 */
package app.extractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestTracker implements app.logging2.LoggerProvider {

    public final int kind;
    public final Object queue;
    public final Object requests;

    // Kind 2 keeps loggers by name with a shared event queue; other kinds track requests.
    public RequestTracker(int i) {
        this.kind = i;
        if (i != 2) {
            // Backed by a WeakHashMap, so a request nothing else references can drop out of the
            // set without removeRequest being called.
            this.requests = Collections.newSetFromMap(new WeakHashMap());
            this.queue = new ArrayList();
            return;
        }
        this.paused = false;
        this.requests = new HashMap();
        this.queue = new LinkedBlockingQueue();
    }

    @Override
    public synchronized app.logging2.Logger getOrCreateRequest(String tag) {
        app.logging3.DelegatingLogger logger;
        // Synchronized so two callers asking for the same tag get the same logger. The paused flag
        // is copied only when the logger is created, so later changes to paused do not reach
        // existing loggers.
        logger = (app.logging3.DelegatingLogger) ((Map) this.requests).get(tag);
        if (logger == null) {
            logger = new app.logging3.DelegatingLogger(tag, (LinkedBlockingQueue) this.queue, this.paused);
            ((Map) this.requests).put(tag, logger);
        }
        return logger;
    }

    public void clearLoggers() {
        ((Map) this.requests).clear();
        ((LinkedBlockingQueue) this.queue).clear();
    }

    public boolean removeRequest(loading.TrackedRequest target, boolean recycle) {
        boolean remove;
        boolean removed = true;
        if (target == null) {
            return true;
        }
        remove = ((Set) this.requests).remove(target);
        // Both collections are tried, and the request counts as removed if either held it; only
        // then is it cleared and, on request, recycled.
        if (!((List) queue).remove(target) && !remove) {
            removed = false;
        }
        if (removed) {
            target.clear();
            if (recycle) {
                target.recycle();
            }
        }
        return removed;
    }

    public void restartAll() {
        for (loading.TrackedRequest r : (ArrayList<loading.TrackedRequest>) snapshot.Snapshots.copyOf((Set) this.requests)) {
            // Completed or already cleared requests are left alone. The rest are cleared, then
            // started again, or parked in the list while paused.
            if (!r.isComplete() && !r.isCleared()) {
                r.clear();
                if (!this.paused) {
                    r.begin();
                } else {
                    ((List) queue).add(r);
                }
            }
        }
    }

    public void resumeAll() {
        paused = false;
        for (loading.TrackedRequest r : (ArrayList<loading.TrackedRequest>) snapshot.Snapshots.copyOf((Set) requests)) {
            // Starts every unfinished request that is not already running, then empties the
            // held-back list because those requests are now started.
            if (!r.isComplete() && !r.isRunning()) {
                r.begin();
            }
        }
        ((List) queue).clear();
    }

    public boolean paused;

    @Override
    public String toString() {
        // Only kind 0 appends the request count and pause state.
        switch (kind) {
            case 0:
                return super.toString() +
                        "{numRequests=" + ((Set) requests).size() +
                        ", isPaused=" + paused + '}';
        }
        return super.toString();
    }
}
