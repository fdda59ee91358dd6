package surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import core.PlayerApi;

/**
 * Stand-in for the private state of ExoPlayer's SphericalGLSurfaceView that app/runner swaps and
 * releases: its texture, the surface on it, and the output told about the surface.
 */
public class TextureSurfaceView {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public PlayerApi.VideoOutput videoOutput;
}
