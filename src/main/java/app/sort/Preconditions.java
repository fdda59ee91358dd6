package app.sort;

import com.google.android.exoplayer2.util.Assertions;

/**
 * The argument and state checks of the app's copied ExoPlayer code: ExoPlayer's Assertions.
 */
public final class Preconditions {

    public static void checkArgument(boolean expression) {
        Assertions.checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        Assertions.checkState(expression);
    }

    public static <T> T checkNotNull(T reference) {
        return Assertions.checkNotNull(reference);
    }
}
