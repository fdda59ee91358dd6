/*
 * Receives status reports for a SyncController. When a callback is set, it runs a TaskRunnable
 * wrapping that callback on the main thread. What the report contains does not change what runs.
 */
package app.sync;

import java.util.Map;
import java.util.Objects;

import app.runner.TaskRunnable;
import promo.MainThread;
import status.StatusEntry;
import status.StatusListener;
import status.StatusReport;

public final class SyncDispatcher implements StatusListener {

    public final SyncController store;
    public final SyncController.Callback callback;

    public SyncDispatcher(SyncController store, SyncController.Callback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void onStatus(StatusReport event) {
        SyncController store = this.store;
        final SyncController.Callback callback = this.callback;
        // store must be non-null. A null store throws here, before the callback is scheduled.
        Objects.requireNonNull(store);
        // Reads every entry's state and description; the values are not kept.
        for (Map.Entry<String, StatusEntry> entry : event.getStatusMap().entrySet()) {
            String key = entry.getKey();
            StatusEntry value = entry.getValue();
            value.getState().name();
            value.getDescription();
        }
        // With no callback, the report is consumed and nothing is scheduled.
        if (callback != null) {
            TaskRunnable task = new TaskRunnable(callback);
            // On the main thread the task runs at once, before onStatus returns. From another
            // thread it is queued on MainThread.handler and runs later.
            if (MainThread.isOnMainThread()) {
                task.run();
            } else {
                MainThread.handler.post(task);
            }
        }
    }
}
