package notification;

import android.content.Context;

/**
 * The context of the foreground-service notification. channelCreated records, per process, that
 * its channel exists.
 */
public class ForegroundChannel {
    public static boolean channelCreated;

    public Context context;

    public ForegroundChannel(Context context) {
        this.context = context;
    }
}
