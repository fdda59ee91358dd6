/*
 * Holds the context and title of one finished-download notification; subclasses pick the
 * Notification.Builder constructor for the API level. On API 26 and later, prepare should run
 * before the builder posts, so that the channel the builder names exists.
 */
package builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import notification.FinishNotificationBuilder;
import valnonix.apps.vd.R;

/**
 * The values of one download-finished notification.
 */
public abstract class FinishBuilderBase implements FinishNotificationBuilder {
    /**
     * Shared by prepare and ChannelFinishBuilder; a new value makes a new channel, while the old
     * one stays on devices until deleted.
     */
    public static final String CHANNEL_ID = "DOWNLOAD_FINISHED_CHANNEL_ID";

    public Context context;
    public String title;

    public FinishBuilderBase(Context context) {
        this.context = context;
    }

    /**
     * From API 26, creates the channel of finished downloads.
     */
    public void prepare() {
        // NotificationChannel exists only from API 26, so older versions skip this step entirely.
        if (Build.VERSION.SDK_INT >= 26) {
            // For an ID that already exists, Android keeps the channel and only updates its name,
            // so prepare may run more than once.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notificationDownloadFinishedChannelName),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public abstract Notification.Builder createBuilder();
}
