package mediasource;

/**
 * Stand-in for ExoPlayer's DashMediaSource private manifest processing (not public API): y(false)
 * processes the current manifest again without scheduling a refresh. Nothing creates one.
 */
public class DashMediaSource {
    public void y(boolean scheduleRefresh) {
    }

    /**
     * Stands in for the scheduled manifest refresh.
     */
    public void B() {
    }
}
