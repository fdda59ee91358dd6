package core;

/**
 * Stand-in for ExoPlayer's internal player API as the shrunk build merged it into app/runner:
 * VideoOutput is what a spherical surface view hands its surface to.
 */
public final class PlayerApi {

    public interface VideoOutput {
    }
}
