/*
 * Lets one request carry several listeners. Callers fill filters, and each callback is relayed in
 * list order, so a filter sees an event only after the filters before it have returned.
 */
package ads.admob;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad listener of one request: forwards every ad event to each filter in order.
 */
public class RequestFilters extends AdListener {
    /**
     * Callers add to this list directly; four is only the starting capacity. Nothing rejects
     * duplicates here, so a listener added twice gets each event twice.
     */
    public final List<AdListener> filters = new ArrayList<>(4);

    @Override
    public void onAdLoaded() {
        for (AdListener f : filters) f.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        for (AdListener f : filters) f.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened() {
        for (AdListener f : filters) f.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        for (AdListener f : filters) f.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        for (AdListener f : filters) f.onAdClicked();
    }

    @Override
    public void onAdImpression() {
        for (AdListener f : filters) f.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
        for (AdListener f : filters) f.onAdLeftApplication();
    }
}
