package mediasource;

/**
 * Stand-in for ExoPlayer's package-private ProgressiveMediaPeriod state that app/runner's tasks
 * read: whether it is released, its callback, and the end of its preparation.
 */
public class LoadingPeriod {
    public boolean released;
    public Period.Callback callback;

    public void finishPrepare() {
    }
}
