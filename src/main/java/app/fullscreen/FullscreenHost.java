package app.fullscreen;

/**
 * The activity whose drawers FullscreenHelper locks and unlocks around full-screen video;
 * MasterActivity is the one host.
 */
public interface FullscreenHost {
}
