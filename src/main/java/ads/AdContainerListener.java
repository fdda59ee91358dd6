package ads;

/**
 * A view that shows ads (a list with ad rows, the start page's banner frame). When the ads become
 * ready, onChanged runs; by default it rebuilds the data (onDataChanged) and loads the visible
 * ad (onAdVisible). Each owner overrides the step it needs.
 */
public interface AdContainerListener extends AdsListener {

    @Override
    default void onAdsReady() {
        onChanged();
    }

    default void onChanged() {
        onDataChanged();
        onAdVisible();
    }

    default void onDataChanged() {
    }

    default void onAdVisible() {
    }
}
