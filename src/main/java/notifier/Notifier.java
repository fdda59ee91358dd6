package notifier;

import android.app.Notification;

/**
 * Posts and removes the notifications of DownloadService.
 */
public interface Notifier {
    void notify(int id, Notification notification);

    void cancel(int id);

    /**
     * Marks the owner the notifier posts for.
     */
    interface Listener {
    }
}
