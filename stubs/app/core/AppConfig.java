package app.core;

import android.content.Context;

/**
 * Stand-in for the ad SDK's internal flag definitions used when opening a click URL (not served):
 * the two flag keys and the one-time set-up of the flag values.
 */
public final class AppConfig {
    public static final String optOutFlag = "gads:open_gmsg:user_opt_out";
    public static final String openWithFlag = "gads:open_gmsg:open_with";

    private AppConfig() {
    }

    /**
     * Makes the flag values readable; every flag starts off.
     */
    public static void ensureReady(Context context) {
        ConfigManager.INSTANCE.init(context.getApplicationContext());
    }
}
