package app.ads;

/**
 * The one ad manager instance's class: ads.AdManager under the name FileListAdapter2 and the
 * web client import (also an ads.AdsManager and an adverts.AdManager).
 */
public class AdManager extends adverts.AdManager {
    public AdManager() {
    }

    public static AdManager getInstance() {
        return (AdManager) ads.AdManager.getInstance();
    }
}
