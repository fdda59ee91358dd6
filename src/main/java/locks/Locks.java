package locks;

/**
 * Holds the application's global lock.
 */
public class Locks {
    /**
     * Global lock of the application.
     */
    public static final Object LOCK = new Object();
}
