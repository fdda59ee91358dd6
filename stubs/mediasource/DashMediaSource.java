package mediasource;

/**
 * Stand-in for ExoPlayer's DashMediaSource private manifest processing (not public API): y(false)
 * processes the current manifest again without scheduling a refresh.
 */
public class DashMediaSource {
    public int manifestProcessCount;
    public boolean refreshScheduled;

    public void y(boolean scheduleRefresh) {
        manifestProcessCount++;
        refreshScheduled = scheduleRefresh;
    }

    public int liveEdgeRefreshCount;

    /**
     * Stands in for the scheduled manifest refresh.
     */
    public void B() {
        liveEdgeRefreshCount++;
    }
}
