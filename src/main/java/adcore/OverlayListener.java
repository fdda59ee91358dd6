package adcore;

/**
 * Told when an ad overlay becomes visible or hidden.
 */
public interface OverlayListener {
    void notifyVisibility(boolean visible);
}
