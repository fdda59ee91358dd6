package logconfig;

import android.content.Context;

import app.log.LogUtil;

/**
 * Sets the tag prefix that the app's log helpers put before every tag.
 */
public class LogSetup {
    public static void install(Context context, String prefix) {
        LogUtil.prefix = prefix;
    }
}
