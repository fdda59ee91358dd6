package logconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.log.LogUtil;

/**
 * Sets the tag prefix that the app's log helpers put before every tag.
 */
public class LogSetup {
    public static boolean debuggable = false;

    public static void install(Context context, String prefix) {
        LogUtil.prefix = prefix;
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
