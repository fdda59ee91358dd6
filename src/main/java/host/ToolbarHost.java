package host;

import app.fullscreen.FullscreenHost;

/**
 * The activity whose toolbar content views share, and that hides it for fullscreen video.
 */
public interface ToolbarHost extends FullscreenHost {
}
