package util;

import app.log.LogUtil;

/**
 * The log tag prefix under the name HostResolver uses.
 */
public final class Tags {
    public static final String PREFIX = LogUtil.prefix;
}
