package common;

/**
 * The helpers of the app's copied ExoPlayer code: ExoPlayer's Util.
 */
public final class Util {
    public static long constrainValue(long value, long min, long max) {
        return com.google.android.exoplayer2.util.Util.constrainValue(value, min, max);
    }
}
