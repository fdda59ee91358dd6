package ads;

/**
 * ads.AdManager under the name TaskRunnable imports (the one instance is of this type).
 */
public class AdsManager extends AdManager {
    protected AdsManager() {
    }

    public static AdsManager getInstance() {
        return (AdsManager) AdManager.getInstance();
    }
}
