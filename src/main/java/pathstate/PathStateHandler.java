package pathstate;

import java.util.List;

import state.FileViewKeys;

/**
 * The saved-state keys of the API 30+ file view: the same ones as the older file view.
 */
public class PathStateHandler {
    public static final List<String> INSTANCE = FileViewKeys.REQUIRED_KEYS;
}
