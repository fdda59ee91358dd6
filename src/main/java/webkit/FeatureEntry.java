package webkit;

/**
 * A WebView feature the app may use, by its androidx.webkit name.
 */
public interface FeatureEntry {
    String getFeatureName();

    boolean isEnabled();
}
