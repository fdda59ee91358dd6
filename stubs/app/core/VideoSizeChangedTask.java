package app.core;

/**
 * Stand-in for the ad SDK video size change task (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class VideoSizeChangedTask implements Runnable {
    public final ads.bridge.AdMessenger messenger;
    public final int width;
    public final int height;
    public final int rotation;
    public final float ratio;

    public VideoSizeChangedTask(ads.bridge.AdMessenger messenger, int width, int height, int rotation, float ratio) {
        this.messenger = messenger;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        ((VideoListener) messenger.secondary).onVideoSizeChanged(width, height, rotation, ratio);
    }
}
