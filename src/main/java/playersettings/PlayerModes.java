/*
 * Sets the player view's resize mode from a picture-mode value.
 */
package playersettings;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import enums.ModeValues;
import valnonix.apps.libcommon.mediaplayer.activity.VideoPlayerActivity;

/**
 * Applies a picture mode to the player's view.
 */
public final class PlayerModes {

    public static void apply(VideoPlayerActivity activity, int mode) {
        // Only ModeValues.ZOOM zooms; every other mode value, unknown ones included, fits the
        // video.
        activity.playerView.setResizeMode(mode == ModeValues.ZOOM
                ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }
}
