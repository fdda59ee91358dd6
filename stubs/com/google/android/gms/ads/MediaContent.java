package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad SDK's public MediaContent (play-services-ads is not served): the main image
 * or video of a native ad.
 */
public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();

    Drawable getMainImage();
}
