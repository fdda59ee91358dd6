package statekeys;

import java.util.Arrays;
import java.util.List;

/**
 * The state keys MasterActivity keeps in the CompatDelegate map across re-creation.
 */
public class Keys {
    public static final List<String> all = Arrays.asList(
            "MASTER_ACTIVITY_CURRENT_VC_KEY",
            "MASTER_ACTIVITY_START_DRAWER_LOCK_MODE_KEY",
            "MASTER_ACTIVITY_END_DRAWER_LOCK_MODE_KEY");
}
