package app.sort;

import com.google.android.exoplayer2.util.Util;

/**
 * The platform version the codec ranking reads.
 */
public final class VersionInfo {
    public static final int sdkInt = Util.SDK_INT;
}
