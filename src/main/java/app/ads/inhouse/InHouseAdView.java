/*
 * Shows in-house ads by cycling through the layouts that AdSettings supplies, in a shuffled order.
 * The constructor picks the target container, shuffles the layouts and seeds a cache keyed by
 * layout id. Each showNextAd call takes the next layout, inflates and binds it only on first use,
 * swaps it into the container and then reports onAdLoaded. destroy empties the container and nulls
 * the shared state, so showNextAd must not be called after it.
 */
package app.ads.inhouse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.R;

import app.ads.AdListener;
import app.ads.AdView;
import app.ads.config.AdSettings;

public class InHouseAdView implements AdView {

    /**
     * Set as the click listener on each inflated ad view; onClick forwards to the layout's own
     * listener, and the tracker is held alongside it.
     */
    public static class TrackingClickListener implements View.OnClickListener {

        public View.OnClickListener delegate;
        public ClickTracker tracker;

        public TrackingClickListener(View.OnClickListener listener, ClickTracker tracker) {
            this.delegate = listener;
            this.tracker = tracker;
        }

        @Override
        public void onClick(View v) {
            delegate.onClick(v);
        }
    }

    public ViewGroup container;
    public AdSettings adSettings;
    public AdListener adListener;
    public ClickTracker clickTracker;

    public List<AdSettings.AdLayout> layouts;
    public Map<Integer, View> viewCache;
    /**
     * Index in layouts of the ad the next showNextAd call will show.
     */
    public int nextIndex = 0;

    public InHouseAdView(ViewGroup container,
            AdSettings adSettings, String userId, AdListener adListener) {

        // Ads go into the dedicated ad frame when the container has one, otherwise straight into
        // the container.
        ViewGroup bannerFrame = (ViewGroup) container.findViewById(R.id.adContainerAdFrame);
        this.container = bannerFrame != null ? bannerFrame : container;
        this.adSettings = adSettings;
        this.adListener = adListener;
        this.clickTracker = new ClickTracker(userId);

        this.layouts = adSettings.getInHouseAdLayoutsIdsAndActions();
        // Rejecting an empty list here lets showNextAd index layouts without a size check.
        if (layouts.isEmpty())
            throw new RuntimeException("AdSettings.getInHouseAdLayoutsIdsAndActions not set");

        // Shuffles the returned list in place, so the rotation order differs from one instance to
        // the next.
        Collections.shuffle(layouts);

        viewCache = new HashMap<>(layouts.size());
        // A null value means the layout hasn't been inflated yet; duplicate ids share one entry.
        for (AdSettings.AdLayout layout : layouts)
            viewCache.put(layout.layoutId, null);
    }

    @Override
    public void showNextAd() {
        final ViewGroup container = this.container;
        AdSettings.AdLayout layout = null;
        View adView = null;
        if (!layouts.isEmpty()) {
            layout = layouts.get(nextIndex);

            // Wraps around: with three layouts the index goes 0, 1, 2, then back to 0.
            if (nextIndex >= layouts.size() - 1) {
                nextIndex = 0;
            } else {
                ++nextIndex;
            }

            // The first showing inflates the layout without a parent, binds it and wraps its click
            // listener; later showings reuse the cached view.
            if (viewCache.get(layout.layoutId) == null) {
                adView = LayoutInflater.from(container.getContext()).inflate(layout.layoutId, null);
                layout.binder.bind(adView);

                adView.setOnClickListener(new TrackingClickListener(layout.clickListener, clickTracker));
                viewCache.put(layout.layoutId, adView);

            } else {
                adView = viewCache.get(layout.layoutId);
            }
        }

        // Children are replaced only when the first child differs, so showing the same cached view
        // again (for example with one layout) leaves it in place.
        if (container.getChildCount() == 0 || container.getChildAt(0) != adView) {
            container.removeAllViews();
            container.addView(adView);
        }

        adListener.onAdLoaded();
    }

    @Override
    public void destroy() {
        container.removeAllViews();

        container = null;
        layouts = null;
        viewCache = null;
    }
}
