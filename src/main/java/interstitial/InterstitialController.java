package interstitial;

/**
 * A full-screen ad: preload() requests one, showIfLoaded() shows it when ready, destroy() ends it.
 */
public interface InterstitialController {
    void preload();

    boolean showIfLoaded();

    void destroy();
}
