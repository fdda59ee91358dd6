package ads.admob;

/**
 * Keeps the last result of the tagged ad slot: whether its last request filled.
 */
public class AdTagFilter extends TaggedFilter {
    public boolean filled;
    public int lastErrorCode = -1;

    public AdTagFilter(String adTag) {
        super(adTag);
    }

    @Override
    public void onAdLoaded() {
        filled = true;
        lastErrorCode = -1;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        filled = false;
        lastErrorCode = errorCode;
    }
}
