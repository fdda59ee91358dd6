package app.ads;

/**
 * A view that shows ads in turn in its container.
 */
public interface AdView {
    void showNextAd();

    void destroy();
}
