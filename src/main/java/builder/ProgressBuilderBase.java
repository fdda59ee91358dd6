package builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import notification.ProgressNotificationBuilder;
import valnonix.apps.vd.R;

/**
 * The values of one progress notification. DownloadService fills them, checks that none is
 * missing, then calls prepare() and createBuilder().
 */
public abstract class ProgressBuilderBase implements ProgressNotificationBuilder {
    public static final String CHANNEL_ID = "DOWNLOAD_PROGRESS_CHANNEL_ID";

    public Context context;
    public Integer notificationId;
    public String title;
    public String text;
    public String pendingText;
    public Boolean isPending;
    public Integer percent;

    public ProgressBuilderBase(Context context) {
        this.context = context;
    }

    /**
     * Sets the text of a pending item and, from API 26, creates the silent progress channel.
     */
    public void prepare() {
        pendingText = context.getString(R.string.downloadPending);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notificationDownloadProgressChannelName),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public abstract Notification.Builder createBuilder();
}
