package common;

/**
 * The checks of the app's copied ExoPlayer code: ExoPlayer's Assertions.
 */
public final class Assertions {
    public static <T> T checkNotNull(T reference) {
        return com.google.android.exoplayer2.util.Assertions.checkNotNull(reference);
    }
}
