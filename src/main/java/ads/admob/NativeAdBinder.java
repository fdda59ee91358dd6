/*
 * Binds a loaded native ad into a freshly inflated view and places that view in the loader's
 * container. onLoaded reads the headline, body, media, call-to-action and rating from the ad's
 * remote object. Each read is guarded so that a RemoteException leaves that field empty instead of
 * stopping the bind. The new view is stored on the NativeAdLoader before binding, so the loader's
 * destroy can release it. The listener's onAdShown fires at the end.
 */
package ads.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import adconfig.NativeAdConfig;

import ads.DownloadInterfaceType;

import ads.util.AdsUtils;

import adsformats.AdAssets;
import adsformats.NativeAdContent;

import app.core.MediaContentImpl;
import app.core.NativeAdContentImpl;

import app.download2.DownloadMenuController;

import app.image.encode.CircleTransform;
import app.image.encode.ScaleMode;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import engine.CacheStrategy;

import imageload.ImageLoader;
import imageload.ImageRequest;
import imageload.LoaderSession;

import java.util.List;

import valnonix.apps.vd.R;

import requestoptions.ImageOptions;

import resolver.HostResolver;

/**
 * One class with two roles, chosen by the constructor. The (NativeAdLoader, Context) form serves
 * onLoaded; the (ResolveTask, ResultCollector) form serves isActive. Calling the other method
 * fails the casts with ClassCastException.
 */
public final class NativeAdBinder implements NativeAdContent.LoadedListener, HostResolver.ActiveCheck {
    public final Object owner;
    public final Object payload;

    public NativeAdBinder(NativeAdLoader adListener, Context context) {
        this.owner = adListener;
        this.payload = context;
    }

    public NativeAdBinder(DownloadMenuController.ResolveTask menuItemId, DownloadMenuController.ResultCollector resultCollector) {
        this.owner = menuItemId;
        this.payload = resultCollector;
    }

    @Override
    public void onLoaded(NativeAdContent unifiedNativeAd) {
        NativeAdLoader adListener = (NativeAdLoader) this.owner;
        Context context = (Context) this.payload;
        // A loader whose destroy already ran has a null context, and the ad is then dropped
        // without inflating anything.
        if (adListener.context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        int layoutId = adListener.adConfig.getLayoutId();
        String callToAction = null;
        // With a null root, the layout's own root layout params are not applied; the container
        // decides the layout when the view is added below.
        UnifiedNativeAdView view = (UnifiedNativeAdView) inflater.inflate(layoutId, null);

        adListener.nativeAdView = view;
        // The headline view is required in the layout: unlike the body, media, icon,
        // call-to-action and rating views, it is cast and used without a null check.
        view.setIconView(view.findViewById(R.id.adIcon));
        view.setHeadlineView(view.findViewById(R.id.adHeadline));
        view.setBodyView(view.findViewById(R.id.adBody));
        view.setMediaView((MediaView) view.findViewById(R.id.adMedia));
        view.setStarRatingView(view.findViewById(R.id.adStars));
        view.setCallToActionView(view.findViewById(R.id.adCallToAction));

        TextView headlineView = (TextView) view.getHeadlineView();
        NativeAdContentImpl adContent = (NativeAdContentImpl) unifiedNativeAd;
        String headline;
        try {
            headline = adContent.remote.getHeadline();
        } catch (RemoteException e) {
            // On RemoteException the text falls back to null, which leaves the TextView empty.
            AdsUtils.isLoggable(6);
            headline = null;
        }
        headlineView.setText(headline);
        View bodyView = view.getBodyView();
        if (bodyView != null) {
            TextView bodyText = (TextView) bodyView;
            String body;
            try {
                body = adContent.remote.getBody();
            } catch (RemoteException e) {
                AdsUtils.isLoggable(6);
                body = null;
            }
            bodyText.setText(body);
        }

        MediaView mediaView = view.getMediaView();
        if (mediaView != null) {
            mediaView.setImageScaleType(adListener.adConfig.getImageScaleType());
            MediaContentImpl mediaContent;
            try {
                // Media content is wrapped only when the remote returns some; otherwise null is
                // set and the MediaView gets no content.
                if (adContent.remote.getMediaContent() != null) {
                    mediaContent = new MediaContentImpl(adContent.remote.getMediaContent());
                } else {
                    mediaContent = null;
                }
            } catch (RemoteException e) {
                AdsUtils.isLoggable(6);
                mediaContent = null;
            }
            mediaView.setMediaContent(mediaContent);
        }

        View ctaView = view.getCallToActionView();
        // Only a TextView gets the formatted label; when the remote call fails, the formatter
        // receives null and must handle it.
        if (ctaView instanceof TextView) {
            NativeAdConfig.CallToActionFormatter formatter = adListener.adConfig.getCallToActionFormatter();
            try {
                callToAction = adContent.remote.getCallToAction();
            } catch (RemoteException e) {
                AdsUtils.isLoggable(6);
            }
            ((TextView) ctaView).setText(formatter.format(callToAction));
        }

        View iconView = view.getIconView();
        // Falls back to the first listed image when the ad has no icon. With neither, the icon is
        // hidden only if the config asks for it; otherwise it is left as inflated.
        AdAssets.Image iconLog = adContent.icon;
        if (iconLog == null) {
            List<AdAssets.Image> iconLogList = adContent.images;
            if (iconLogList.size() > 0) {
                iconLog = iconLogList.get(0);
            }
        }
        if (iconView != null && iconLog != null) {
            iconView.setVisibility(View.VISIBLE);

            try {
                ImageRequest iconRequest;
                // A ready drawable is used directly as the model with the default cache strategy;
                // otherwise the image URI becomes the model for the loader to fetch.
                if (iconLog.getDrawable() != null) {
                    LoaderSession session = ImageLoader.forContext(adListener.context);
                    Drawable drawable = iconLog.getDrawable();
                    ImageRequest drawableRequest = session.newRequest();
                    drawableRequest.model = drawable;
                    drawableRequest.modelSet = true;
                    iconRequest = drawableRequest.apply(ImageOptions.withCacheStrategy(CacheStrategy.defaultStrategy));
                } else {
                    LoaderSession session = ImageLoader.forContext(adListener.context);
                    Uri uri = iconLog.getUri();
                    iconRequest = session.newRequest();
                    iconRequest.model = uri;
                    iconRequest.modelSet = true;
                }
                // Shape code 1 adds a circle crop on top of either request.
                if (DownloadInterfaceType.fromCode(adListener.adConfig.getIconShape()) == 1) {
                    iconRequest = iconRequest.apply(new ImageOptions().transform(ScaleMode.standard, new CircleTransform()));
                }

                iconRequest.into(((ImageView) iconView));
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        } else if (iconView != null && adListener.adConfig.shouldHideMissingIcon()) {
            iconView.setVisibility(View.GONE);
        }

        Double star = unifiedNativeAd.getStarRating();
        View ratingBarView = view.getStarRatingView();
        if (ratingBarView != null) {
            // Missing ratings and ratings below 4.0 hide the bar; for example 3.9 hides it, while
            // 4.5 shows it set to 4.5.
            if (star != null && star >= 4.0) {
                ratingBarView.setVisibility(View.VISIBLE);
                ((RatingBar) ratingBarView).setRating(star.floatValue());
            } else {
                ratingBarView.setVisibility(View.GONE);
            }
        }

        // Runs after every asset view is registered and filled, so the ad is attached to a
        // complete view.
        view.setNativeAd(unifiedNativeAd);

        ViewGroup gvContainer = adListener.container;
        UnifiedNativeAdView gvView = adListener.nativeAdView;

        // Replaces the container's children unless this view is already its first child, so the ad
        // view ends up as the container's only content.
        if (gvContainer.getChildCount() == 0 ||
                gvContainer.getChildAt(0) != gvView) {
            gvContainer.removeAllViews();
            gvContainer.addView(gvView);
        }

        // Reached only after a full bind; the early return for a destroyed loader skips this
        // callback.
        adListener.listener.onAdShown();
    }

    @Override
    public boolean isActive() {
        DownloadMenuController.ResolveTask resolveTask = (DownloadMenuController.ResolveTask) this.owner;
        DownloadMenuController.ResultCollector resultCollector = (DownloadMenuController.ResultCollector) this.payload;
        int counter = DownloadMenuController.ResolveTask.counter;

        // Reports active until the collector has found a result, then inactive.
        if (!resultCollector.found) {
            return true;
        }

        return false;
    }
}
