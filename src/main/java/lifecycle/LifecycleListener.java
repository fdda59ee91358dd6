package lifecycle;

/**
 * Told when the app as a whole comes to the front (its first started activity) and when it goes
 * to the background (its last started activity stopped).
 */
public interface LifecycleListener {
    void onForeground();

    void onBackground();
}
