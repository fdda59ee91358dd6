/*
 * Builds progress notifications below API 26, where channels do not exist, so low priority is set
 * on the builder to match the progress channel's low importance.
 */
package builder;

import android.app.Notification;
import android.content.Context;

/**
 * Below API 26: the builder without a channel.
 */
public class LegacyProgressBuilder extends ProgressBuilderBase {
    public LegacyProgressBuilder(Context context) {
        super(context);
    }

    @Override
    public Notification.Builder createBuilder() {
        //noinspection deprecation
        return new Notification.Builder(context)
                .setPriority(Notification.PRIORITY_LOW);
    }
}
