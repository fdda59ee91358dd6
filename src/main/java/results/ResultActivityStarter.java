package results;

import android.content.Intent;

/**
 * An activity that starts another for a result and hands the result to a callback registered
 * under the request code.
 */
public interface ResultActivityStarter {

    void startActivityWithCallback(Intent intent, int requestCode, Callback callback);

    interface Callback {
        void onResult(int resultCode, Intent data);
    }
}
