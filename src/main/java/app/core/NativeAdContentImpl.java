/*
 * Holds the assets of one native ad, fixed at construction: the getters return the stored values,
 * and remote exposes the same values through the Remote interface. Each remote method calls the
 * matching getter on the enclosing instance rather than reading the field, so both paths agree
 * even where a subclass overrides a getter.
 */
package app.core;

import android.os.RemoteException;

import adsformats.AdAssets;
import adsformats.NativeAdContent;

import com.google.android.gms.ads.MediaContent;

import java.util.Collections;
import java.util.List;

/**
 * A native ad's assets. remote is its asset interface across the (stand-in) SDK boundary: each
 * remote.getX() answers what getX() answers.
 */
public class NativeAdContentImpl extends NativeAdContent {

    /** The ad's remote asset interface (the SDK's IUnifiedNativeAd); calls may throw RemoteException. */
    public interface Remote {
        String getHeadline() throws RemoteException;

        String getBody() throws RemoteException;

        String getCallToAction() throws RemoteException;

        MediaContent getMediaContent() throws RemoteException;
    }

    public final String headline;
    public final String body;
    public final String callToAction;
    public final AdAssets.Image icon;
    public final List<AdAssets.Image> images;
    public final Double starRating;
    public final MediaContent mediaContent;
    public final Remote remote;

    public NativeAdContentImpl(String headline, String body, String callToAction, AdAssets.Image icon,
                               List<AdAssets.Image> images, Double starRating, MediaContent mediaContent) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        // A null image list becomes an empty immutable list, so callers can iterate images without
        // a null check; a non-null list is kept as the same reference, not copied.
        this.images = images == null ? Collections.<AdAssets.Image>emptyList() : images;
        this.starRating = starRating;
        this.mediaContent = mediaContent;
        // Remote's methods declare RemoteException, but these implementations throw none; they
        // only return what the outer getters return at call time.
        this.remote = new Remote() {
            @Override
            public String getHeadline() {
                return NativeAdContentImpl.this.getHeadline();
            }

            @Override
            public String getBody() {
                return NativeAdContentImpl.this.getBody();
            }

            @Override
            public String getCallToAction() {
                return NativeAdContentImpl.this.getCallToAction();
            }

            @Override
            public MediaContent getMediaContent() {
                return NativeAdContentImpl.this.getMediaContent();
            }
        };
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Returns the boxed rating as given, so a missing rating stays null rather than becoming zero.
     */
    @Override
    public Double getStarRating() {
        return starRating;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }
}
