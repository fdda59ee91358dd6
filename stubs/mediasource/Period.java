package mediasource;

/**
 * Stand-in for ExoPlayer's MediaPeriod callback as app/runner names it.
 */
public final class Period {

    public interface Callback {
        void onContinueLoadingRequested(LoadingPeriod period);
    }
}
