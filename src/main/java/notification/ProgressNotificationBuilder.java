package notification;

import android.app.Notification;

/**
 * Builds the progress notification of a download; one implementation uses a notification channel
 * (API 26+), the other the legacy builder.
 */
public interface ProgressNotificationBuilder {
    Notification.Builder createBuilder();
}
