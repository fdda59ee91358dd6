package enums;

import valnonix.apps.vd.R;

/**
 * The player's picture modes, stored as codes: 1 fits the video in the view, 2 zooms it to fill
 * the view.
 */
public final class ModeValues {
    public static final int FIT = 1;
    public static final int ZOOM = 2;

    /**
     * The position of a mode code: 0 for fit, 1 for zoom.
     */
    public static int ordinal(int mode) {
        return mode == ZOOM ? 1 : 0;
    }

    /**
     * The button icon that shows the given mode.
     */
    public static int iconRes(int mode) {
        return mode == ZOOM ? R.drawable.ic_player_mode_zoom : R.drawable.ic_player_mode_fit;
    }
}
