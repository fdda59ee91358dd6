package app.ads;

/**
 * Told when an (in-house) ad view has shown an ad.
 */
public interface AdListener {
    void onAdLoaded();
}
