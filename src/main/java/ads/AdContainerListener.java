package ads;

/**
 * A view that shows ads (a list with ad rows, the start page's banner frame). When the ads become
 * ready, onAdsReady rebuilds the owner's rows or loads its banner.
 */
public interface AdContainerListener extends AdsListener {
}
