package nativead;

/**
 * A native ad loader bound to a container: load() requests an ad, destroy() releases its view.
 */
public interface NativeAdController {
    void load();

    void destroy();
}
