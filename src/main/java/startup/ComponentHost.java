package startup;

/**
 * The application as the holder of the app component (the media scanner) that others read.
 */
public interface ComponentHost {
}
