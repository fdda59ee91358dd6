package app.result;

import results.ResultActivityStarter;

/**
 * Results that MasterActivity routes back by request code.
 */
public interface ActivityResultRouter {

    interface Callback extends ResultActivityStarter.Callback {
    }
}
