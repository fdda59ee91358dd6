package adverts;

/**
 * ads.AdManager under the name the downloads list imports.
 */
public class AdManager extends ads.AdsManager {
    protected AdManager() {
    }

    public static AdManager getInstance() {
        return (AdManager) ads.AdManager.getInstance();
    }
}
