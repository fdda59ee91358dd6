package pinlock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file of the PIN lock: the PIN's hash and salt, the lock's timeout and flags.
 */
public class PinStore {
    public static final String FILE_NAME = "PinLock";

    public final SharedPreferences prefs;

    public PinStore(Context context) {
        this.prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
