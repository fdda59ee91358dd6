package manifest;

import app.download.dialog.DownloadDialogs;

/**
 * The callbacks of manifest loading under the names some callers use.
 */
public final class ManifestLoader {

    /**
     * Told the HLS track the user picked.
     */
    public interface M3u8ResultCallback extends DownloadDialogs.M3u8ResultCallback {
    }

    private ManifestLoader() {
    }
}
