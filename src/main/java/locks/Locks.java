package locks;

/**
 * Holds the application's global lock.
 */
public class Locks {
    /**
     * Global lock of the application.
     */
    public static final Object LOCK = new Object();

    /**
     * The same lock, under the names the database code uses.
     */
    public static final Object DB = LOCK;
    public static final Object DB_LOCK = LOCK;
}
