package startup;

import media.MediaScanner;

/**
 * The application as the holder of the app component (the media scanner) that others read.
 */
public interface ComponentHost {
    MediaScanner getAppComponent();
}
