package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import dynamic.ObjectWrapper;

/**
 * Stand-in for the ad SDK's public UnifiedNativeAdView (play-services-ads is not served): the
 * frame that holds a native ad's asset views. `b` stands for its internal remote delegate, whose
 * U5 (set the media view's scale type from a wrapped ImageView.ScaleType) and destroy may throw
 * RemoteException.
 */
public class UnifiedNativeAdView extends FrameLayout {

    /** The view's internal delegate (the SDK's INativeAdViewDelegate). */
    public static class Delegate {
        public final UnifiedNativeAdView view;

        public Delegate(UnifiedNativeAdView view) {
            this.view = view;
        }

        /** Applies the wrapped ImageView.ScaleType to the view's media view. */
        public void U5(ObjectWrapper<?> wrapper) throws RemoteException {
            Object value = wrapper == null ? null : wrapper.value;
            MediaView mediaView = view.getMediaView();
            if (mediaView != null && value instanceof android.widget.ImageView.ScaleType) {
                mediaView.setImageScaleType((android.widget.ImageView.ScaleType) value);
            }
        }

        public void destroy() throws RemoteException {
        }
    }

    public final Delegate b = new Delegate(this);

    private View iconView;
    private View headlineView;
    private View bodyView;
    private MediaView mediaView;
    private View starRatingView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View v) { iconView = v; }
    public View getIconView() { return iconView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getBodyView() { return bodyView; }
    public void setMediaView(MediaView v) { mediaView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setStarRatingView(View v) { starRatingView = v; }
    public View getStarRatingView() { return starRatingView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public View getCallToActionView() { return callToActionView; }

    /** The stand-in tracks no clicks or impressions, so the ad is not kept. */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
