/*
 * Passes each notify and cancel to the system NotificationManager under the same id.
 */
package notifier;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Notifier on the system NotificationManager.
 */
public class SystemNotifier implements Notifier {
    public NotificationManager notificationManager;

    public SystemNotifier(NotificationManager notificationManager, Notifier.Listener listener) {
        this.notificationManager = notificationManager;
    }

    @Override
    public void notify(int id, Notification notification) {
        // Posting again with an id already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(id, notification);
    }

    @Override
    public void cancel(int id) {
        notificationManager.cancel(id);
    }
}
