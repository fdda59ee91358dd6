package adsapi;

import com.google.android.gms.ads.VideoOptions;

/**
 * Video options of a native ad request, built from the app's Builder (startMuted).
 */
public class VideoSettings extends VideoOptions {

    public VideoSettings(Builder builder, Object unused) {
        super(builder.startMuted);
    }

    public static class Builder {
        public boolean startMuted = true;
    }
}
