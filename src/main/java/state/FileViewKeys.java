package state;

import java.util.Collections;
import java.util.List;

/**
 * The keys the file views put into the saved-state store, checked when a view is created.
 */
public class FileViewKeys {
    public static final List<String> REQUIRED_KEYS = Collections.singletonList("FILE_VC_CURRENT_PATH");
}
