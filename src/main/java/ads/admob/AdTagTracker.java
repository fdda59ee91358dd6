package ads.admob;

/**
 * Counts the tagged slot's requests that filled, failed, were shown and were clicked.
 */
public class AdTagTracker extends TaggedFilter {
    public int loads;
    public int failures;
    public int impressions;
    public int clicks;

    public AdTagTracker(String adTag) {
        super(adTag);
    }

    @Override
    public void onAdLoaded() {
        loads++;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        failures++;
    }

    @Override
    public void onAdImpression() {
        impressions++;
    }

    @Override
    public void onAdClicked() {
        clicks++;
    }
}
