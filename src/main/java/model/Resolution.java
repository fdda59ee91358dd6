package model;

/**
 * The name PlaylistExporter builds a resolution under: a playlist.Resolution.
 */
public class Resolution extends playlist.Resolution {
    public Resolution(int width, int height) {
        super(width, height);
    }
}
