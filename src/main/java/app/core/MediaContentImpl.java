package app.core;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * The media content handed to the native ad's MediaView, wrapping the ad's own content.
 */
public class MediaContentImpl implements MediaContent {
    public final MediaContent content;

    public MediaContentImpl(MediaContent content) {
        this.content = content;
    }

    @Override
    public float getAspectRatio() {
        return content.getAspectRatio();
    }

    @Override
    public boolean hasVideoContent() {
        return content.hasVideoContent();
    }

    @Override
    public Drawable getMainImage() {
        return content.getMainImage();
    }
}
