package core;

import android.view.Surface;

/**
 * Stand-in for ExoPlayer's private player component listener (the VideoOutput a surface view
 * reports to), as app/runner names it: it keeps the surface video is drawn on.
 */
public class PlayerController implements PlayerApi.VideoOutput {
    public Surface videoSurface;

    public void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }

    public void clearVideoSurface(Surface surface) {
        if (videoSurface == surface) {
            videoSurface = null;
        }
    }
}
