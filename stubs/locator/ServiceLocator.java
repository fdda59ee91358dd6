package locator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.internal.ads.u_2;

/**
 * Stand-in for the ad SDK's internal service locator (not served): only the activity launching
 * helper that IntentLauncher calls, opening links as plain VIEW intents.
 */
public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public final AdsUtil adsUtil = new AdsUtil();

    public static final class AdsUtil {

        /**
         * Opens uri in the browser; throws ActivityNotFoundException when nothing handles it.
         */
        public u_2 c(Context context, Uri uri) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            q(context, intent);
            context.startActivity(intent);
            return u_2.CCT_READY_TO_OPEN;
        }

        /**
         * Starts intent; throws ActivityNotFoundException when nothing handles it.
         */
        public void e(Context context, Intent intent) {
            q(context, intent);
            context.startActivity(intent);
        }

        /**
         * Started from outside an activity, the intent needs a new task.
         */
        public void q(Context context, Intent intent) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }
}
