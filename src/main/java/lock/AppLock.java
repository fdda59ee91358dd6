package lock;

import task.Releasable;

/**
 * The app's lock: the PIN entry screen types and what a lock must do. The type goes to the PIN
 * screen in the extra "type".
 */
public abstract class AppLock implements Releasable {
    public static final String EXTRA_TYPE = "type";

    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;

    public abstract void disable();
}
