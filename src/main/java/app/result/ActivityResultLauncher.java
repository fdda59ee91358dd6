package app.result;

import android.content.Intent;

import results.ResultActivityStarter;

/**
 * Results that MasterActivity routes back by request code, handled in onActivityResult.
 */
public interface ActivityResultLauncher {

    interface ActivityResultCallback extends ResultActivityStarter.Callback {
        void onActivityResult(int resultCode, Intent data);

        @Override
        default void onResult(int resultCode, Intent data) {
            onActivityResult(resultCode, data);
        }
    }
}
