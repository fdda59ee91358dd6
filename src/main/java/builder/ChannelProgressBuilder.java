/*
 * Builds progress notifications on API 26 and later, where the builder names the low-importance
 * channel that ProgressBuilderBase.prepare creates.
 */
package builder;

import android.app.Notification;
import android.content.Context;

/**
 * API 26+: the notification goes to its channel.
 */
public class ChannelProgressBuilder extends ProgressBuilderBase {
    public ChannelProgressBuilder(Context context) {
        super(context);
    }

    @Override
    public Notification.Builder createBuilder() {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
